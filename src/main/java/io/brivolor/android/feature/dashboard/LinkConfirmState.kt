/*
 * Holds one pending URL as Compose state; request replaces any earlier URL and dismiss clears it.
 */
package io.brivolor.android.feature.dashboard

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Хранит URL ссылки, ожидающей подтверждения перехода пользователем.
 */
class LinkConfirmState {
    var pendingUrl by mutableStateOf<String?>(null)
        private set

    fun request(url: String) { pendingUrl = url }
    fun dismiss() { pendingUrl = null }
}
