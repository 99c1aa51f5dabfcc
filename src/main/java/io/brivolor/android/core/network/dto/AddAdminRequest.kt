/*
 * Serializable request body carrying one user id, sent under the JSON key max_user_id.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AddAdminRequest(
    @SerialName("max_user_id") val maxUserId: Long
)
