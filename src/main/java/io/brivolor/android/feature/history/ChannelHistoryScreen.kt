/*
 * Shows one channel's post history from ChannelHistoryViewModel's uiState as a single lazy list.
 * It has a header, an empty-state line, one PostHistoryCard per item, and a footer while hasMore
 * is true. The footer calls loadMore, and the view model appends the next page to items.
 */
package io.brivolor.android.feature.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import io.brivolor.android.core.designsystem.MgLoadingIndicator

/** Post history of one channel, a page at a time; each card's links open behind the confirm dialog. */
@Composable
fun ChannelHistoryScreen(viewModel: ChannelHistoryViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsState()

    // The full-screen spinner appears only while loading with no items yet, so loading a later
    // page keeps the list on screen.
    Scaffold { padding ->
        if (state.loading && state.items.isEmpty()) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.TopCenter) {
                MgLoadingIndicator(modifier = Modifier.padding(top = 40.dp))
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                item { Text("История постов", style = MaterialTheme.typography.titleLarge) }
                if (state.items.isEmpty()) {
                    item {
                        Text(
                            "Постов пока нет",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
                // Cards are keyed by post id so they keep their item state when a page is
                // appended. Ids must be unique across pages, because LazyColumn throws on a
                // repeated key.
                items(state.items, key = { it.id }) { post -> PostHistoryCard(post) }
                if (state.hasMore) {
                    item {
                        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                            // While a page loads, the footer swaps the button for a spinner, so
                            // loadMore cannot be tapped again until loading ends.
                            if (state.loading) {
                                MgLoadingIndicator()
                            } else {
                                OutlinedButton(onClick = { viewModel.loadMore() }, modifier = Modifier.fillMaxWidth()) {
                                    Text("Показать ещё")
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
