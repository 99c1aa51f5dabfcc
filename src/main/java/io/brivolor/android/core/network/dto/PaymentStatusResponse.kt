/*
 * Deserializes payment status JSON, where all three fields are required and have no defaults.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class PaymentStatusResponse(
    val status: String,
    val amount: Double,
    val confirmed: Boolean,
)
