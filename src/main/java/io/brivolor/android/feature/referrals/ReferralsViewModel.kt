/*
 * Loads the current user and referral stats into one state flow and applies a typed referral code,
 * reporting outcomes as one-shot snackbar messages. Construction triggers refresh, and a
 * successful apply clears the typed code and calls refresh again, so the flags and stats come from
 * the latest fetch.
 */
package io.brivolor.android.feature.referrals

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.brivolor.android.common.SnackbarMessage
import io.brivolor.android.core.data.user.UserRepository
import io.brivolor.android.core.network.ApiException
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ReferralsViewModel @Inject constructor(
    private val userRepository: UserRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ReferralsUiState())
    val uiState: StateFlow<ReferralsUiState> = _uiState.asStateFlow()

    /**
     * With a buffer of one, tryEmit can hold a message for a slow collector instead of failing;
     * with no collector the message is dropped.
     */
    private val _messages = MutableSharedFlow<SnackbarMessage>(extraBufferCapacity = 1)
    val messages: SharedFlow<SnackbarMessage> = _messages

    init {
        refresh()
    }

    fun refresh() {
        // Loading is raised before the coroutine starts, so the screen shows progress at once.
        _uiState.update { it.copy(loading = true) }
        viewModelScope.launch {
            val userResult = userRepository.getCurrentUser()
            val statsResult = userRepository.getReferralStats()
            val user = userResult.getOrNull()
            // The two fetches run one after the other; a failed stats fetch keeps the previous
            // stats, and a failed user fetch reads as not invited.
            _uiState.update {
                it.copy(
                    loading = false,
                    invitedByOther = user?.invitedById != null,
                    stats = statsResult.getOrNull() ?: it.stats,
                )
            }
        }
    }

    fun updateManualCode(value: String) {
        _uiState.update { it.copy(manualCode = value) }
    }

    fun applyCode() {
        val code = _uiState.value.manualCode.trim()
        // Blank or whitespace-only input is ignored without setting applying or sending a message.
        if (code.isEmpty()) return
        _uiState.update { it.copy(applying = true) }
        viewModelScope.launch {
            userRepository.applyReferralCode(code)
                .onSuccess {
                    _messages.tryEmit(SnackbarMessage("Код приглашения успешно применен"))
                    _uiState.update { it.copy(applying = false, manualCode = "") }
                    // Re-fetching picks up the new inviter link and updated stats, with loading
                    // set back to true meanwhile.
                    refresh()
                }
                .onFailure { error ->
                    val message = (error as? ApiException)?.detail
                        ?: "Ошибка применения кода"
                    _messages.tryEmit(SnackbarMessage(message))
                    _uiState.update { it.copy(applying = false) }
                }
        }
    }
}
