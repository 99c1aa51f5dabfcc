/*
 * Keeps the review screen's state in one StateFlow and sends one-off snackbar messages through a
 * SharedFlow. Creating the model calls refresh, which loads eligibility from the repository.
 * openSubmit then fills the sheet with the first eligible channel and default values, and the
 * update methods edit single fields. submit checks the trimmed text length before sending, and on
 * success closes the sheet, sets the thanks flag and reloads eligibility.
 */
package io.brivolor.android.feature.reviews

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.brivolor.android.common.SnackbarMessage
import io.brivolor.android.core.data.review.ReviewRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal const val MIN_REVIEW_LENGTH = 30

internal const val MAX_REVIEW_LENGTH = 1_100

@HiltViewModel
class ReviewsViewModel @Inject constructor(
    private val reviewRepository: ReviewRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ReviewsUiState())
    val uiState: StateFlow<ReviewsUiState> = _uiState.asStateFlow()

    /**
     * One buffer slot lets tryEmit from plain code hand a message to a slow collector instead of
     * failing; with no collector the message is dropped, because nothing is replayed.
     */
    private val _messages = MutableSharedFlow<SnackbarMessage>(extraBufferCapacity = 1)
    val messages: SharedFlow<SnackbarMessage> = _messages

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // A failure is ignored, so eligibility keeps its previous value, which is null before
            // the first success.
            reviewRepository.getEligibility().onSuccess { elig ->
                _uiState.update { it.copy(eligibility = elig) }
            }
        }
    }

    fun openSubmit() {
        _uiState.update { s ->
            val ch = s.eligibility?.channels?.firstOrNull()?.id
            s.copy(submitSheetOpen = true, selectedChannelId = ch, rating = ReviewsUiState.DEFAULT_RATING, text = "", hideName = false)
        }
    }

    fun closeSubmit() {
        _uiState.update { it.copy(submitSheetOpen = false) }
    }

    fun updateHideName(value: Boolean) {
        _uiState.update { it.copy(hideName = value) }
    }

    fun updateSelectedChannel(channelId: Int?) {
        _uiState.update { it.copy(selectedChannelId = channelId) }
    }

    fun updateRating(value: Double) {
        _uiState.update { it.copy(rating = value) }
    }

    fun updateText(value: String) {
        // Longer input is cut: pasting 1,200 characters keeps only the first 1,100.
        _uiState.update { it.copy(text = value.take(MAX_REVIEW_LENGTH)) }
    }

    fun submit() {
        // This snapshot is what gets sent, so edits made while the request runs do not change it.
        val s = _uiState.value
        val text = s.text.trim()
        // The length is measured after trimming: 35 characters with 6 surrounding spaces count as
        // 29 and are rejected.
        if (text.length < MIN_REVIEW_LENGTH) {
            _messages.tryEmit(SnackbarMessage("Отзыв должен быть не короче 30 символов."))
            return
        }
        _uiState.update { it.copy(submitting = true) }
        viewModelScope.launch {
            reviewRepository.submitReview(
                hideName = s.hideName,
                channelId = s.selectedChannelId,
                rating = s.rating,
                text = text,
            ).onSuccess {
                _uiState.update {
                    it.copy(
                        submitting = false,
                        submitSheetOpen = false,
                        showRuStoreThanks = true,
                    )
                }
                refresh()
            }.onFailure {
                _uiState.update { it.copy(submitting = false) }
                _messages.tryEmit(SnackbarMessage("Не удалось отправить отзыв"))
            }
        }
    }

    fun dismissRuStoreThanks() {
        _uiState.update { it.copy(showRuStoreThanks = false) }
    }
}
