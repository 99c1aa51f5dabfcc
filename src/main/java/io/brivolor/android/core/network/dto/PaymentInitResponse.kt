/*
 * Deserializes a payment start reply, mapping JSON key payment_url to paymentUrl.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaymentInitResponse(
    @SerialName("payment_url") val paymentUrl: String,
)
