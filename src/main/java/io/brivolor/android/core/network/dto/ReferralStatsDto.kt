/*
 * Maps snake_case JSON keys to a referral code, active and total user counts, and current_percent
 * as a Double.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReferralStatsDto(
    @SerialName("referral_code") val referralCode: String,
    @SerialName("active_users") val activeUsers: Int,
    @SerialName("total_users") val totalUsers: Int,
    @SerialName("current_percent") val currentPercent: Double,
)
