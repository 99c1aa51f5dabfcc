package io.brivolor.android.feature.balance

import androidx.compose.material3.SnackbarHostState
import io.brivolor.android.common.SnackbarMessage
import kotlinx.coroutines.flow.FlowCollector

/**
 * [SnackbarCollector] collects emitted [SnackbarMessage]s to be displayed in [Snackbar]s.
 *
 * @see SnackbarHostState
 */
class SnackbarCollector(private val snackbarHostState: SnackbarHostState): FlowCollector<SnackbarMessage> {
    override suspend fun emit(value: SnackbarMessage) {
        // Suspends until the snackbar is dismissed, so later messages wait and appear one at a
        // time.
        snackbarHostState.showSnackbar(value.text)
    }
}
