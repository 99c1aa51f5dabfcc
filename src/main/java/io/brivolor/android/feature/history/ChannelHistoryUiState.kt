/*
 * Paged history screen state; defaults mean loading, no items, no further pages.
 */
package io.brivolor.android.feature.history

import io.brivolor.android.core.network.dto.PostHistoryDto

data class ChannelHistoryUiState(
    val loading: Boolean = true,
    val items: List<PostHistoryDto> = emptyList(),
    val hasMore: Boolean = false,
)
