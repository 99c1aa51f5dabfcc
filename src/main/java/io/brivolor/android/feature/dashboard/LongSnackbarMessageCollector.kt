/*
 * Shows the text of each collected message as a snackbar with the long duration.
 */
package io.brivolor.android.feature.dashboard

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import io.brivolor.android.common.SnackbarMessage
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows each one-shot [SnackbarMessage] as a long snackbar.
 */
internal class LongSnackbarMessageCollector(
    private val snackbarHostState: SnackbarHostState,
) : FlowCollector<SnackbarMessage> {
    override suspend fun emit(value: SnackbarMessage) {
        // showSnackbar suspends until the snackbar is dismissed, so later messages wait behind
        // this one.
        snackbarHostState.showSnackbar(value.text, duration = SnackbarDuration.Long)
    }
}
