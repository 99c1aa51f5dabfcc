/*
 * Decodes a short link's statistics from snake_case JSON keys into total and unique counts for 24
 * hours, 30 days and all time.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails if any key is missing.
 */
@Serializable
data class ShortLinkStatsDto(
    @SerialName("collection_start_date") val collectionStartDate: String,
    @SerialName("total_24h") val total24h: Int,
    @SerialName("unique_24h") val unique24h: Int,
    @SerialName("total_30d") val total30d: Int,
    @SerialName("unique_30d") val unique30d: Int,
    @SerialName("total_all") val totalAll: Int,
    @SerialName("unique_all") val uniqueAll: Int,
)
