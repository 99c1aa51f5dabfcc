package io.brivolor.android.core.data.auth

import io.brivolor.android.core.network.ApiService
import io.brivolor.android.core.network.TokenProvider
import io.brivolor.android.core.network.apiCall
import io.brivolor.android.core.network.dto.ExchangeLinkRequest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The session: restored from, saved to and cleared from [TokenStore]. A 401 clears the token in
 * [TokenProvider]; its logout event also removes the stored copy, so the session ends for good.
 */
@Singleton
class AuthRepository @Inject constructor(
    private val apiService: ApiService,
    private val tokenStore: TokenStore,
    private val tokenProvider: TokenProvider,
) {
    // Main, so the login state changes on the thread the UI reads it from.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val loggedIn: StateFlow<Boolean> = tokenProvider.tokenFlow
        .map { it != null }
        .stateIn(scope, SharingStarted.Eagerly, tokenProvider.currentToken != null)

    init {
        scope.launch { tokenProvider.loggedOutEvents.collect { tokenStore.clear() } }
    }

    fun isLoggedIn(): StateFlow<Boolean> = loggedIn

    suspend fun restoreSession() = tokenStore.restore()

    suspend fun exchangeLink(linkToken: String): Result<Unit> =
        apiCall { apiService.exchangeLink(ExchangeLinkRequest(linkToken)) }
            .mapCatching { tokenStore.save(it.accessToken) }

    suspend fun logout() = tokenStore.clear()
}
