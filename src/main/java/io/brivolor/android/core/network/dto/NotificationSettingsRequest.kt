/*
 * Holds notification preferences as a kotlinx.serialization request body, with each property
 * written under the snake_case JSON key set by its SerialName.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The low-balance threshold travels as a Double beside its own on/off flag.
 */
@Serializable
data class NotificationSettingsRequest(
    @SerialName("notify_enabled") val notifyEnabled: Boolean,
    @SerialName("notify_low_balance") val notifyLowBalance: Boolean,
    @SerialName("notify_low_balance_threshold") val notifyLowBalanceThreshold: Double,
    @SerialName("notify_topup") val notifyTopup: Boolean,
    @SerialName("notify_charge") val notifyCharge: Boolean,
    @SerialName("notify_promotions") val notifyPromotions: Boolean,
)
