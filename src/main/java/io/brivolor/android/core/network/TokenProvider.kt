package io.brivolor.android.core.network

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate

/**
 * Holds the Bearer token and the logout signal.
 *
 * [AuthInterceptor] reads [currentToken] for every request and calls [clear]
 * on a 401.
 */
@Singleton
class TokenProvider @Inject constructor() {

    /**
     * Held in memory only and starts null.
     */
    private val _token = MutableStateFlow<String?>(null)
    val tokenFlow: StateFlow<String?> = _token.asStateFlow()

    val currentToken: String?
        get() = _token.value

    /** Emitted when an existing token is cleared. */
    private val _loggedOutEvents = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1)
    val loggedOutEvents: SharedFlow<Unit> = _loggedOutEvents.asSharedFlow()

    fun set(token: String) {
        _token.value = token
    }

    fun clear() {
        // Only a non-null to null change emits, so repeated 401s signal logout once.
        // One atomic swap, so of two 401s at once only one sees the token.
        val hadToken = _token.getAndUpdate { null } != null
        if (hadToken) {
            // tryEmit never suspends; with no subscriber the event is dropped.
            _loggedOutEvents.tryEmit(Unit)
        }
    }
}
