/*
 * Serializable payment-start body; with no SerialName, its JSON keys are the property names amount
 * and email.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class PaymentInitRequest(
    val amount: Double,
    val email: String,
)
