/*
 * Request body for creating a channel, serialized by kotlinx.serialization with snake_case keys
 * set through @SerialName.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only title may be left out; it defaults to null.
 */
@Serializable
data class ChannelCreateRequest(
    @SerialName("tg_channel_id") val tgChannelId: String,
    @SerialName("max_channel_id") val maxChannelId: String,
    val title: String? = null,
    @SerialName("connection_type") val connectionType: String
)
