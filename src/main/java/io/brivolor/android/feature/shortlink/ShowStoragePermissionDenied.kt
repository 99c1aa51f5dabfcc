/*
 * Shows one fixed snackbar message with no action button, and suspends the caller until that
 * snackbar is dismissed or times out.
 */
package io.brivolor.android.feature.shortlink

import androidx.compose.material3.SnackbarHostState

internal suspend fun showStoragePermissionDenied(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar(
        "\u041d\u0435\u0442 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u044f \u043d\u0430 \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u0435 \u0432 \u0433\u0430\u043b\u0435\u0440\u0435\u044e"
    )
}
