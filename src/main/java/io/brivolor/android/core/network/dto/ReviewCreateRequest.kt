/*
 * Request body for creating a review, serialized with snake_case keys; channelId may be left null
 * when no channel applies.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReviewCreateRequest(
    @SerialName("hide_name") val hideName: Boolean,
    @SerialName("channel_id") val channelId: Int? = null,
    val rating: Double,
    val text: String,
)
