/*
 * Decodes a Telegram topic whose name is required and whose thread_id may be missing or null.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TelegramTopicDto(
    @SerialName("thread_id") val threadId: Int? = null,
    val name: String,
)
