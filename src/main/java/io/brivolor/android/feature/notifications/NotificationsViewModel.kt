/*
 * Loads the current user's notification settings into one UI state flow, lets the screen edit that
 * state through whole-state transforms, and sends the edited values back on save. One-off snackbar
 * texts go out on a separate shared flow. Loading starts from init; save sends whatever state is
 * current, so it depends on that load having succeeded first.
 */
package io.brivolor.android.feature.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.brivolor.android.common.SnackbarMessage
import io.brivolor.android.core.data.user.UserRepository
import io.brivolor.android.core.network.dto.NotificationSettingsRequest
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class NotificationsViewModel @Inject constructor(
    private val userRepository: UserRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(NotificationsUiState())
    val uiState: StateFlow<NotificationsUiState> = _uiState.asStateFlow()

    /**
     * With replay at zero, a message emitted while nothing collects is dropped; the single buffer
     * slot lets tryEmit succeed without suspending when a collector is slow.
     */
    private val _messages = MutableSharedFlow<SnackbarMessage>(extraBufferCapacity = 1)
    val messages: SharedFlow<SnackbarMessage> = _messages

    init {
        viewModelScope.launch {
            userRepository.getCurrentUser().onSuccess { user ->
                _uiState.update {
                    it.copy(
                        loading = false,
                        notifyEnabled = user.notifyEnabled,
                        notifyLowBalance = user.notifyLowBalance,
                        notifyLowBalanceThreshold = user.notifyLowBalanceThreshold.toString(),
                        notifyTopup = user.notifyTopup,
                        notifyCharge = user.notifyCharge,
                        notifyPromotions = user.notifyPromotions,
                    )
                }
            }.onFailure {
                // The form stays hidden: Save would send its defaults over the user's settings.
                _messages.tryEmit(SnackbarMessage("Не удалось загрузить настройки"))
            }
        }
    }

    /**
     * MutableStateFlow.update may rerun transform when another write lands between read and set,
     * so transform should be a plain copy with no side effects.
     */
    fun update(transform: (NotificationsUiState) -> NotificationsUiState) {
        _uiState.update(transform)
    }

    fun save() {
        // The request is built from this snapshot, so edits made after save is called are not
        // sent.
        val snapshot = _uiState.value
        _uiState.update { it.copy(saving = true) }
        viewModelScope.launch {
            // An unparseable threshold, such as "abc" or "12,5", is sent as 10.0, while "12.5" is
            // sent as 12.5.
            val request = NotificationSettingsRequest(
                notifyEnabled = snapshot.notifyEnabled,
                notifyLowBalance = snapshot.notifyLowBalance,
                notifyLowBalanceThreshold = snapshot.notifyLowBalanceThreshold.toDoubleOrNull() ?: 10.0,
                notifyTopup = snapshot.notifyTopup,
                notifyCharge = snapshot.notifyCharge,
                notifyPromotions = snapshot.notifyPromotions,
            )
            // Both outcomes clear saving before emitting their message, so the flag does not stay
            // set after a failed request.
            userRepository.updateNotificationSettings(request)
                .onSuccess {
                    _uiState.update { it.copy(saving = false) }
                    _messages.tryEmit(SnackbarMessage("Настройки уведомлений обновлены"))
                }
                .onFailure {
                    _uiState.update { it.copy(saving = false) }
                    _messages.tryEmit(SnackbarMessage("Не удалось сохранить настройки"))
                }
        }
    }
}
