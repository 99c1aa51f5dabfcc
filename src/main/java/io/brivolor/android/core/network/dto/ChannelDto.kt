/*
 * Holds one channel record decoded with kotlinx.serialization. Snake_case JSON keys map to
 * properties, and optional keys fall back to defaults. Two computed properties add a chat flag and
 * a combined subscriber count.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys without a default (id, user_id, tg_channel_id, max_channel_id, title, is_active) must be
 * present, or decoding fails.
 */
@Serializable
data class ChannelDto(
    val id: Int,
    @SerialName("user_id") val userId: Int,
    @SerialName("tg_channel_id")
    @Serializable(with = FlexibleStringSerializer::class)
    val tgChannelId: String,
    val username: String? = null,
    @SerialName("max_channel_id") val maxChannelId: String,
    @SerialName("max_channel_numeric_id") val maxChannelNumericId: Long? = null,
    val title: String,
    @SerialName("connection_type") val connectionType: String = "channel",
    @SerialName("tg_is_forum") val tgIsForum: Boolean = false,
    @SerialName("is_active") val isActive: Boolean,
    @SerialName("is_catalog_visible") val isCatalogVisible: Boolean = true,
    @SerialName("catalog_category") val catalogCategory: String = "Другое",
    @SerialName("subscribers_tg") val subscribersTg: Int = 0,
    @SerialName("subscribers_max") val subscribersMax: Int = 0,
    val description: String? = null,
    @SerialName("photo_url") val photoUrl: String? = null,
) {
    /**
     * Only the exact, case-sensitive value "chat" gives true, so the default "channel" gives
     * false.
     */
    val isChat: Boolean get() = connectionType == "chat"
    /**
     * For example, subscribersTg 120 plus subscribersMax 30 gives 150. A missing count defaults to
     * 0.
     */
    val totalSubscribers: Int get() = subscribersTg + subscribersMax
}
