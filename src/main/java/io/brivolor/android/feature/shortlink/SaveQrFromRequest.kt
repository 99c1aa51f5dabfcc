package io.brivolor.android.feature.shortlink

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.State

/** Saves the QR bitmap to the gallery, named after the channel title or "channel". */
internal fun saveQrFromRequest(context: Context, bitmap: Bitmap, state: State<ShortLinkUiState>): Boolean {
    val uiState = state.value
    val channel = uiState.channel
    // A null channel makes the file name fall back to "channel".
    return saveQrToGallery(context, bitmap, channel?.title ?: "channel")
}
