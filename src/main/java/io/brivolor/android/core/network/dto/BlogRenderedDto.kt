/*
 * Wraps a field whose text arrives under a "rendered" key.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class BlogRenderedDto(
    val rendered: String,
)
