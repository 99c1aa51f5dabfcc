/*
 * Immutable screen state for a channel short link and its QR styling, from which the link text is
 * derived on each read.
 */
package io.brivolor.android.feature.shortlink

import android.graphics.Bitmap
import io.brivolor.android.core.network.dto.ChannelDto
import io.brivolor.android.core.network.dto.ShortLinkStatsDto

data class ShortLinkUiState(
    val loading: Boolean = true,
    val channel: ChannelDto? = null,
    val stats: ShortLinkStatsDto? = null,
    val selectedDomain: String = SHORT_LINK_DOMAINS.first(),
    val dotStyle: QrDotStyle = QrDotStyle.SQUARE,
    val cornerSquareStyle: QrCornerSquareStyle = QrCornerSquareStyle.SQUARE,
    val cornerDotStyle: QrCornerDotStyle = QrCornerDotStyle.SQUARE,
    val logoShape: QrLogoShape = QrLogoShape.CIRCLE,
    val dotColorHex: String = "#000000",
    val backgroundColorHex: String = "#FFFFFF",
    val logoBitmap: Bitmap? = null,
) {
    // Username without a leading "@", or "id<channel id>" when no username is set.
    val path: String
        get() {
            // Trimming first makes a blank or whitespace-only username fall back to the id form.
            val username = channel?.username?.trim()
            // With no channel loaded, this yields just "id".
            return if (!username.isNullOrEmpty()) username.removePrefix("@") else "id${channel?.id ?: ""}"
        }

    val shortLink: String get() = "$selectedDomain/$path"
}
