/*
 * Media record mapping snake_case JSON keys to nullable properties that decode as null when
 * absent.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BlogMediaDto(
    @SerialName("source_url") val sourceUrl: String? = null,
    @SerialName("media_details") val mediaDetails: BlogMediaDetailsDto? = null,
)
