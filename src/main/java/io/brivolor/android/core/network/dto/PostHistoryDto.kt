/*
 * Models one post history entry decoded from JSON. Snake_case keys map onto camelCase properties,
 * and only id, status and createdAt are required; the others fall back to null or an empty map
 * when missing. A derived flag tells whether the entry carries any detail beyond those fields.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PostHistoryDto(
    val id: Int,
    @SerialName("tg_message_id") val tgMessageId: Long? = null,
    @SerialName("tg_chat_username") val tgChatUsername: String? = null,
    val status: String,
    val text: String? = null,
    @SerialName("attachment_counts") val attachmentCounts: Map<String, Int> = emptyMap(),
    @SerialName("published_at") val publishedAt: String? = null,
    @SerialName("tg_post_url") val tgPostUrl: String? = null,
    @SerialName("max_post_url") val maxPostUrl: String? = null,
    val direction: String? = null,
    @SerialName("blocked_reason") val blockedReason: String? = null,
    @SerialName("error_text") val errorText: String? = null,
    @SerialName("created_at") val createdAt: String,
) {
    /**
     * True if any optional detail is present. Null or blank text does not count, and neither do
     * counts that are all zero, so attachmentCounts of {"x": 0} alone with nothing else set gives
     * false.
     */
    val hasRichData: Boolean
        get() = !text.isNullOrBlank() ||
            publishedAt != null ||
            tgPostUrl != null ||
            maxPostUrl != null ||
            direction != null ||
            blockedReason != null ||
            errorText != null ||
            attachmentCounts.values.any { it > 0 }
}
