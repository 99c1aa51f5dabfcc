/*
 * Shows the text of each collected message as a snackbar with the default duration.
 */
package io.brivolor.android.feature.dashboard

import androidx.compose.material3.SnackbarHostState
import io.brivolor.android.common.SnackbarMessage
import kotlinx.coroutines.flow.FlowCollector

/** Shows each one-shot message as a short snackbar. */
internal class ReviewsSnackbarMessageCollector(
    private val snackbarHostState: SnackbarHostState,
) : FlowCollector<SnackbarMessage> {
    override suspend fun emit(value: SnackbarMessage) {
        // Suspends until dismissal, so collection pauses and later messages wait their turn.
        snackbarHostState.showSnackbar(value.text)
    }
}
