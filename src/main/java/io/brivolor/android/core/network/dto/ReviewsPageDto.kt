/*
 * Decodes one page of reviews with paging totals; snake_case JSON keys map to totalPages and
 * averageRating.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReviewsPageDto(
    val items: List<ReviewDto>,
    val total: Int,
    val page: Int,
    val limit: Int,
    @SerialName("total_pages") val totalPages: Int,
    @SerialName("average_rating") val averageRating: Double,
)
