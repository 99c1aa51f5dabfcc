/*
 * Serializes a single referral code under the JSON key referral_code.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReferralApplyRequest(
    @SerialName("referral_code") val referralCode: String,
)
