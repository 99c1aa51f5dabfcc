/*
 * Holds one review as JSON data, mapping snake_case keys onto Kotlin properties for
 * kotlinx.serialization.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys with defaults may be missing and decode to null or 0; the other keys must be present, and
 * created_at is kept as a raw string.
 */
@Serializable
data class ReviewDto(
    @SerialName("id") val id: Int,
    @SerialName("author_name") val authorName: String,
    @SerialName("rating") val rating: Double,
    @SerialName("text") val text: String,
    @SerialName("admin_reply") val adminReply: String? = null,
    @SerialName("channel") val channel: ReviewChannelDto? = null,
    @SerialName("connected_channels_count") val connectedChannelsCount: Int = 0,
    @SerialName("connected_chats_count") val connectedChatsCount: Int = 0,
    @SerialName("created_at") val createdAt: String,
)
