/*
 * Wraps the reviews view model's submit step as a no-argument callback for dashboard UI.
 */
package io.brivolor.android.feature.dashboard

import io.brivolor.android.feature.reviews.ReviewsViewModel

/** Opens the review submit step. */
internal class OpenReviewSubmitAction(
    private val viewModel: ReviewsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.openSubmit()
    }
}
