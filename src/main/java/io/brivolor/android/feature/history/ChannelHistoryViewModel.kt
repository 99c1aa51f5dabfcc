/*
 * Pages through one channel's post history and publishes the items, the loading flag and hasMore
 * as a StateFlow. The first page loads on construction. Each loadMore fetches the next page at an
 * offset equal to the number of items already held, then appends it, or replaces the list on
 * reset.
 */
package io.brivolor.android.feature.history

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.brivolor.android.core.data.channel.ChannelRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val PAGE_SIZE = 5

@HiltViewModel
class ChannelHistoryViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val channelRepository: ChannelRepository,
) : ViewModel() {
    /**
     * Read as Number so an Int or Long argument both work; a missing key throws at construction.
     */
    private val channelId: Int = checkNotNull(savedStateHandle.get<Number>("channelId")).toInt()

    private val _uiState = MutableStateFlow(ChannelHistoryUiState())
    val uiState: StateFlow<ChannelHistoryUiState> = _uiState.asStateFlow()

    init {
        loadMore(reset = true)
    }

    fun loadMore(reset: Boolean = false) {
        val offset = if (reset) 0 else _uiState.value.items.size
        _uiState.update { it.copy(loading = true) }
        viewModelScope.launch {
            channelRepository.getChannelHistory(channelId, limit = PAGE_SIZE, offset = offset)
                .onSuccess { page ->
                    _uiState.update { current ->
                        current.copy(
                            loading = false,
                            items = if (reset) page else current.items + page,
                            hasMore = page.size == PAGE_SIZE,
                        )
                    }
                }
                .onFailure { _uiState.update { it.copy(loading = false) } }
        }
    }
}
