/*
 * Holds one channel decoded from JSON by kotlinx.serialization, with snake_case keys mapped to
 * camelCase; absent optional fields become null or zero.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReviewChannelDto(
    val id: Int,
    val title: String,
    val username: String? = null,
    @SerialName("photo_url") val photoUrl: String? = null,
    @SerialName("subscribers_tg") val subscribersTg: Int = 0,
    @SerialName("subscribers_max") val subscribersMax: Int = 0,
)
