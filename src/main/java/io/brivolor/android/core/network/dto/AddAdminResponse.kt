/*
 * Serializable response pairing a status string with one nested AdminDto record.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class AddAdminResponse(
    val status: String,
    val admin: AdminDto
)
