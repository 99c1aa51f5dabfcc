/*
 * Backs the login flow. On creation it restores the saved session in viewModelScope. isLoggedIn
 * comes straight from AuthRepository, and both pending link flows come straight from DeepLinkBus.
 * handleAuthCallback exchanges a link token, marks uiState busy during the call, and ends with
 * either a default state or an error message.
 */
package io.brivolor.android.feature.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.brivolor.android.core.data.auth.AuthRepository
import io.brivolor.android.deeplink.DeepLinkBus
import io.brivolor.android.deeplink.PaymentDeepLink
import io.brivolor.android.deeplink.TabDeepLink
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AuthViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val deepLinkBus: DeepLinkBus,
) : ViewModel() {

    private val _uiState = MutableStateFlow(AuthUiState())
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    /** true после того, как restoreSession() завершилась. */
    private val _sessionRestored = MutableStateFlow(false)
    val sessionRestored: StateFlow<Boolean> = _sessionRestored.asStateFlow()

    val isLoggedIn: StateFlow<Boolean> = authRepository.isLoggedIn()

    /** Pending payment-check диплинк из DeepLinkBus. */
    val pendingPaymentDeepLink: StateFlow<PaymentDeepLink?> = deepLinkBus.pendingPaymentCheck

    /** Pending tab-deeplink (BALANCE / NOTIFICATIONS); после обработки
     * вызывается consumeTabDeepLink(). */
    val pendingTabDeepLink: StateFlow<TabDeepLink?> = deepLinkBus.pendingTabDeepLink

    init {
        viewModelScope.launch {
            authRepository.restoreSession()
            // Runs only after restoreSession has returned, never before.
            _sessionRestored.value = true
        }
    }

    /**
     * Clears the bus value so collectors that re-read the StateFlow do not act on the same tab
     * link twice.
     */
    fun consumeTabDeepLink() {
        deepLinkBus.consumeTabDeepLink()
    }

    /**
     * Меняет одноразовый link_token на сессию через AuthRepository.
     * Повторный вызов во время обмена игнорируется.
     */
    fun handleAuthCallback(linkToken: String) {
        if (_uiState.value.isExchangingLink) return
        viewModelScope.launch {
            // Replacing the whole state drops any earlier error, so a retry starts clean.
            _uiState.value = AuthUiState(isExchangingLink = true, error = null)
            authRepository
                .exchangeLink(linkToken)
                .onSuccess {
                    // Success resets to defaults, which also clears the busy flag.
                    _uiState.value = AuthUiState()
                }
                .onFailure { throwable ->
                    _uiState.value = AuthUiState(
                        error = throwable.message
                            ?: "Не удалось войти. Ссылка недействительна или устарела.",
                    )
                }
        }
    }

    /** Очищает ошибку в состоянии экрана входа. */
    fun consumeError() {
        // copy keeps isExchangingLink unchanged, so clearing an error mid-exchange does not end
        // the busy state.
        _uiState.value = _uiState.value.copy(error = null)
    }

    fun logout() {
        // Because it runs in viewModelScope, the logout call is cancelled if the ViewModel is
        // cleared first.
        viewModelScope.launch { authRepository.logout() }
    }
}
