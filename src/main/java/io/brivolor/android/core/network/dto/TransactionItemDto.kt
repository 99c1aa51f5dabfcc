/*
 * Holds one transaction's id, amount, description and optional creation time for
 * kotlinx.serialization decoding.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The createdAt field reads the JSON key "created_at"; if that key is missing, createdAt is null.
 */
@Serializable
data class TransactionItemDto(
    val id: Int,
    val amount: Double,
    val description: String,
    /** May be absent. */
    @SerialName("created_at") val createdAt: String? = null,
)
