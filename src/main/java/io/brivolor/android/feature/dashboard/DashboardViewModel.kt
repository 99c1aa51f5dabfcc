/*
 * Holds the dashboard's state for the current user and reports refresh failures. The state starts
 * from the repository's cached user when one exists, and init then calls refresh at once to fetch
 * the user. Success replaces the whole state. A failure becomes an inline error when nothing is
 * shown yet, or a one-off snackbar message when a user is already on screen. Review-prompt checks
 * and records are passed straight to the RuStore eligibility repository.
 */
package io.brivolor.android.feature.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.brivolor.android.common.SnackbarMessage
import io.brivolor.android.core.data.rustore.RuStoreReviewEligibilityRepository
import io.brivolor.android.core.data.user.UserRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class DashboardViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val ruStoreReviewRepository: RuStoreReviewEligibilityRepository,
) : ViewModel() {

    /**
     * With a cached user the screen opens with content and isLoading false; otherwise it starts
     * from DashboardUiState's defaults.
     */
    private val _uiState = MutableStateFlow(
        userRepository.cachedUser.value?.let { cached ->
            DashboardUiState(isLoading = false, user = cached)
        } ?: DashboardUiState(),
    )
    val uiState: StateFlow<DashboardUiState> = _uiState.asStateFlow()

    /**
     * There is no replay, so a message emitted while nothing collects is lost. The one-slot buffer
     * lets tryEmit succeed from non-suspending code.
     */
    private val _messages = MutableSharedFlow<SnackbarMessage>(extraBufferCapacity = 1)
    val messages: SharedFlow<SnackbarMessage> = _messages

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // hadPrevious picks the mode: with a user shown, the refresh is a background
            // isRefreshing pass rather than a full loading state.
            val hadPrevious = _uiState.value.user != null
            _uiState.update {
                it.copy(
                    isLoading = !hadPrevious,
                    isRefreshing = hadPrevious,
                    error = null,
                )
            }
            // A successful result builds a fresh state object, which also drops any earlier error.
            userRepository.getCurrentUser().fold(
                onSuccess = { user ->
                    _uiState.value = DashboardUiState(
                        user = user,
                        isLoading = false,
                        isRefreshing = false,
                    )
                },
                onFailure = { e ->
                    val msg = e.message ?: "Не удалось обновить данные"
                    _uiState.update {
                        // On first load (no user) msg goes into error for an inline message. With
                        // a user shown, error stays null so the content remains, and msg goes to
                        // the snackbar instead.
                        it.copy(
                            isLoading = false,
                            isRefreshing = false,
                            error = if (hadPrevious) null else msg,
                        )
                    }
                    if (hadPrevious) {
                        // The result of tryEmit is ignored, so a message that cannot be buffered
                        // is dropped.
                        _messages.tryEmit(SnackbarMessage(msg))
                    }
                },
            )
        }
    }

    /** Проверяет, нужно ли показать промпт RuStore in-app review. */
    suspend fun shouldPromptRuStoreReview(hasConnectedChannel: Boolean): Boolean =
        ruStoreReviewRepository.shouldPromptReview(hasConnectedChannel)

    /**
     * This is fire-and-forget, and it is cancelled if the ViewModel is cleared before the record
     * finishes.
     */
    fun recordRuStoreReviewPromptShown() {
        viewModelScope.launch {
            ruStoreReviewRepository.recordPromptShown()
        }
    }
}
