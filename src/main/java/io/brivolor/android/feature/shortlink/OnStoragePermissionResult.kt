/*
 * Saves the QR bitmap through saveQrAfterPermission on the IO dispatcher, then picks one of two
 * fixed snackbar messages from the Boolean result.
 */
package io.brivolor.android.feature.shortlink

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves the QR code off the main thread and reports the outcome in a snackbar.
 */
internal suspend fun onStoragePermissionResult(
    snackbarHostState: SnackbarHostState,
    context: Context,
    bitmap: Bitmap,
    state: State<ShortLinkUiState>,
) {
    // The save, including its read of state.value for the file name, runs off the caller's thread.
    val saveOk = withContext(Dispatchers.IO) {
        saveQrAfterPermission(context, bitmap, state)
    }
    val message = if (saveOk) {
        "QR-\u043a\u043e\u0434 \u0441\u043e\u0445\u0440\u0430\u043d\u0451\u043d \u0432 \u0433\u0430\u043b\u0435\u0440\u0435\u044e"
    } else {
        "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0441\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c QR-\u043a\u043e\u0434"
    }
    // Suspends until the snackbar is dismissed or times out.
    snackbarHostState.showSnackbar(message)
}
