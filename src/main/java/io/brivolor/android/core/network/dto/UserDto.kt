/*
 * Describes a user record decoded from JSON with kotlinx.serialization, mapping snake_case keys
 * onto Kotlin properties and deriving a display name from whichever name fields are present.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and balance have no default, so decoding fails when either key is absent; every other
 * key may be omitted and takes the default shown.
 */
@Serializable
data class UserDto(
    val id: Int,
    @SerialName("telegram_id") val telegramId: Long? = null,
    @SerialName("max_user_id") val maxUserId: Long? = null,
    @SerialName("max_username") val maxUsername: String? = null,
    val username: String? = null,
    @SerialName("first_name") val firstName: String? = null,
    @SerialName("photo_url") val photoUrl: String? = null,
    val balance: Double,
    @SerialName("is_admin") val isAdmin: Boolean = false,
    @SerialName("is_blocked") val isBlocked: Boolean = false,
    @SerialName("blocked_reason") val blockedReason: String? = null,
    @SerialName("invited_by_id") val invitedById: Int? = null,
    @SerialName("notify_channel") val notifyChannel: String = "max",
    @SerialName("notify_enabled") val notifyEnabled: Boolean = true,
    @SerialName("notify_low_balance") val notifyLowBalance: Boolean = true,
    @SerialName("notify_low_balance_threshold") val notifyLowBalanceThreshold: Double = 10.0,
    @SerialName("notify_topup") val notifyTopup: Boolean = true,
    @SerialName("notify_charge") val notifyCharge: Boolean = false,
    @SerialName("notify_promotions") val notifyPromotions: Boolean = true,
    val channels: List<ChannelDto> = emptyList(),
    @SerialName("processed_posts_count") val processedPostsCount: Int = 0,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("rich_editor_enabled") val richEditorEnabled: Boolean = false,
) {
    /**
     * Getter-only with no backing field, so it is recomputed on each access and never serialized.
     * Example: firstName null and username "anna" yields "anna"; all three null yields the
     * placeholder literal.
     */
    val displayName: String
        get() = firstName ?: username ?: maxUsername ?: "Пользователь"
}
