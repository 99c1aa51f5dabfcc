/*
 * One image size; source_url has no default, so decoding fails without it.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BlogMediaSizeDto(
    @SerialName("source_url") val sourceUrl: String,
)
