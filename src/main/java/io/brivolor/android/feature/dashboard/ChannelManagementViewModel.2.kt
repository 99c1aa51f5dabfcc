package io.brivolor.android.feature.dashboard

import kotlin.text.Regex
import kotlin.text.trim

private const val MIN_CHAT_TRANSFER_DELAY_SECONDS = 3

/**
 * Normalises typed channel links or public usernames for the backend resolver:
 * dash-like characters become a plain hyphen and all whitespace is removed.
 */
internal fun normalizeChannelInput(raw: String): String {
    // Covers U+2010–U+2015 and U+2212; " my–chan nel " becomes "my-channel".
    val trimmed = raw.trim()
        .replace(Regex("[‐-―−]"), "-")
        .replace(Regex("\\s+"), "")
    return trimmed
}
