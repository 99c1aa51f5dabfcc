/*
 * Exposes the review endpoints of ApiService as suspend functions that each wrap their call in
 * apiCall and return a Result. One method fetches a page of reviews, one checks eligibility, and
 * one builds a ReviewCreateRequest from its parameters and submits it.
 */
package io.brivolor.android.core.data.review

import io.brivolor.android.core.network.ApiService
import io.brivolor.android.core.network.apiCall
import io.brivolor.android.core.network.dto.ReviewCreateRequest
import io.brivolor.android.core.network.dto.ReviewEligibilityDto
import io.brivolor.android.core.network.dto.ReviewsPageDto
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ReviewRepository @Inject constructor(
    private val apiService: ApiService
) {

    /**
     * The limit defaults to 12 reviews per page, and the page value is passed through unchanged.
     */
    suspend fun getReviews(page: Int, limit: Int = 12): Result<ReviewsPageDto> {
        return apiCall { apiService.getReviews(page, limit) }
    }

    suspend fun getEligibility(): Result<ReviewEligibilityDto> {
        return apiCall { apiService.getReviewEligibility() }
    }

    suspend fun submitReview(
        hideName: Boolean,
        channelId: Int?,
        rating: Double,
        text: String
    ): Result<Unit> {
        // The request takes its arguments by position, so their order must match
        // ReviewCreateRequest's constructor.
        return apiCall {
            apiService.submitReview(
                ReviewCreateRequest(
                    hideName,
                    channelId,
                    rating,
                    text
                )
            )
        }
    }
}
