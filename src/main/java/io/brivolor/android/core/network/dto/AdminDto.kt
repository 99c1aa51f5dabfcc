/*
 * Serializable admin record: id must be present to decode, while missing max_user_id or first_name
 * become null.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AdminDto(
    val id: Int,
    @SerialName("max_user_id") val maxUserId: Long? = null,
    @SerialName("first_name") val firstName: String? = null
)
