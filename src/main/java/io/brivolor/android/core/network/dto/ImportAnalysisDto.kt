/*
 * Carries an import analysis decoded from snake_case JSON keys: text post count, user balance,
 * cost and whether the balance is enough.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ImportAnalysisDto(
    @SerialName("total_text_posts") val totalTextPosts: Int,
    @SerialName("user_balance") val userBalance: Double,
    @SerialName("is_enough_balance") val isEnoughBalance: Boolean,
    val cost: Double
)
