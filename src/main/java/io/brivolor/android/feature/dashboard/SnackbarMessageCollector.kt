/*
 * Shows the text of each collected message through the given host state with the default duration.
 */
package io.brivolor.android.feature.dashboard

import androidx.compose.material3.SnackbarHostState
import io.brivolor.android.common.SnackbarMessage
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows the one-shot snackbar message through the host state.
 */
internal class SnackbarMessageCollector(
    private val snackbarHostState: SnackbarHostState,
) : FlowCollector<SnackbarMessage> {
    override suspend fun emit(value: SnackbarMessage) {
        // Collection waits here until the snackbar closes, so this collector shows one message at
        // a time.
        snackbarHostState.showSnackbar(value.text)
    }
}
