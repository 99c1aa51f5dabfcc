/*
 * Serializable pair of required flags choosing which platforms a post targets.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class PublishTargetsDto(
    val tg: Boolean,
    val max: Boolean,
)
