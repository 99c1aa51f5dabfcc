package io.brivolor.android.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class ActivatePromoRequest(
    val code: String,
)

/** [amount] is what the code credited to the balance. */
@Serializable
data class ActivatePromoResponse(
    val amount: Double,
)
