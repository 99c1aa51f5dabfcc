package io.brivolor.android.feature.shortlink

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.State

/** Saves the QR bitmap to the gallery once the storage permission has been granted. */
internal fun saveQrAfterPermission(
    context: Context,
    bitmap: Bitmap,
    state: State<ShortLinkUiState>,
): Boolean {
    val uiState = state.value
    val channel = uiState.channel
    // Same naming fallback as saveQrFromRequest; onStoragePermissionResult calls this on
    // Dispatchers.IO.
    return saveQrToGallery(context, bitmap, channel?.title ?: "channel")
}
