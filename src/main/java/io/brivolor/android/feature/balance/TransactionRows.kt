/*
 * Draws the transaction-history rows for the balance screen as Material 3 cards. There are three
 * kinds: a single transaction, a group of transactions that can expand to list its loaded items,
 * and an empty-state placeholder. Both row kinds share TxIcon and the same layout of icon, text
 * column and amount, and they color by sign using the two top-level colors. TxGroup holds no state
 * of its own. The caller passes an ExpandedGroupState, which is null while the group is collapsed,
 * and gets taps back through onToggle and onLoadMore, so expansion and paging are managed outside
 * these functions.
 */
package io.brivolor.android.feature.balance

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import io.brivolor.android.core.network.dto.TransactionGroupDto
import io.brivolor.android.core.network.dto.TransactionItemDto

// Positive amounts read in a fixed "money in" green, negative ones in "money
// out" red, hardcoded as top-level colors.
private val PositiveColor = Color(0xFF22C55E)
private val NegativeColor = Color(0xFFEF4444)

/**
 * Circular badge whose arrow and tint follow the sign: an up arrow and PositiveColor when
 * positive, a down arrow and NegativeColor otherwise. The background reuses the same color at 14%
 * alpha so the circle matches its arrow.
 */
@Composable
private fun TxIcon(positive: Boolean) {
    val color = if (positive) PositiveColor else NegativeColor
    Box(
        modifier = Modifier
            .size(44.dp)
            .clip(CircleShape)
            .background(color.copy(alpha = 0.14f)),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = if (positive) Icons.Filled.ArrowUpward else Icons.Filled.ArrowDownward,
            contentDescription = null,
            tint = color,
        )
    }
}

/** Single (ungrouped) transaction. */
@Composable
fun TxRow(
    description: String,
    amount: Double,
    date: String?,
    shape: Shape = CardDefaults.shape,
) {
    // shape defaults to CardDefaults.shape, and callers may pass their own; the card fills the
    // available width.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerHigh),
    ) {
        Row(
            Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The test is strictly greater than zero, so an amount of 0.0 gets the down arrow and
            // red badge, while its amount text below uses onSurface rather than NegativeColor.
            TxIcon(positive = amount > 0)
            // weight(1f) gives the text column all width left over after the 44.dp icon and the
            // amount, which pushes the amount to the right edge.
            Column(
                modifier = Modifier.weight(1f).padding(start = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(formatTxDescription(description), style = MaterialTheme.typography.bodyLarge)
                // date may be null and is handed to formatTxDate unchanged.
                Text(
                    formatTxDate(date),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Only positive amounts get a color of their own; negative and zero amounts use the
            // theme's onSurface, unlike the red badge beside them.
            Text(
                formatTxAmount(amount),
                color = if (amount > 0) PositiveColor else MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }
}

/** Collapsed group; tap toggles its paginated items. */
@Composable
fun TxGroup(
    group: TransactionGroupDto,
    state: ExpandedGroupState?,
    onToggle: () -> Unit,
    onLoadMore: () -> Unit,
    shape: Shape = CardDefaults.shape,
) {
    // animateContentSize animates the card's height when the expanded panel appears or disappears,
    // so the toggle does not jump.
    Card(
        modifier = Modifier.fillMaxWidth().animateContentSize(),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerHigh),
    ) {
        Column(Modifier.fillMaxWidth()) {
            // clickable comes before padding, so the tap target covers the whole header including
            // its 12.dp padding, while the expanded panel below is outside it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onToggle)
                    .padding(12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The group uses its sign field, not the sign of total, for both the badge and the
                // total's color below.
                TxIcon(positive = group.sign > 0)
                Column(
                    modifier = Modifier.weight(1f).padding(start = 12.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(formatTxDescription(group.description), style = MaterialTheme.typography.bodyLarge)
                        Surface(
                            modifier = Modifier.padding(start = 6.dp),
                            shape = MaterialTheme.shapes.small,
                            color = MaterialTheme.colorScheme.surfaceVariant,
                        ) {
                            // Small chip after the description showing the count; a count of 5
                            // reads ×5.
                            Text(
                                "×${group.count}",
                                modifier = Modifier.padding(horizontal = 6.dp, vertical = 1.dp),
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                    }
                    // The three Russian noun forms go to pluralRu along with the count, and the
                    // word it returns joins the count and the newest date in the subtitle below.
                    val plural = pluralRu(
                        group.count,
                        "операция",
                        "операции",
                        "операций",
                    )
                    Text(
                        "${group.count} $plural · ${formatTxDate(group.newest)}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                Text(
                    formatTxAmount(group.total),
                    color = if (group.sign > 0) PositiveColor else MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleMedium,
                )
                // The chevron is turned 180 degrees whenever state is non-null, that is, while the
                // group is expanded.
                Icon(
                    Icons.Filled.ExpandMore,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 4.dp)
                        .rotate(if (state != null) 180f else 0f),
                )
            }

            // Expanded panel: a plain Column holding the group's loaded items.
            if (state != null) {
                // The start inset of 68.dp equals 12.dp row padding plus the 44.dp icon plus 12.dp
                // text padding, so the sub-rows line up under the header's text column.
                Column(Modifier.padding(start = 68.dp, end = 12.dp, bottom = 12.dp)) {
                    // The spinner appears only while loading with no items yet; once any items
                    // exist, a later load keeps them on screen and shows progress through the
                    // button instead.
                    if (state.loading && state.items.isEmpty()) {
                        Box(Modifier.fillMaxWidth().padding(12.dp), contentAlignment = Alignment.TopStart) {
                            CircularProgressIndicator(Modifier.size(20.dp))
                        }
                    } else {
                        for (item in state.items) {
                            TxSubRow(item)
                        }
                        // The button appears only while state.hasMore is true and is disabled
                        // during loading, so onLoadMore is not called again until the current load
                        // finishes.
                        if (state.hasMore) {
                            TextButton(onClick = onLoadMore, enabled = !state.loading) {
                                // The label switches to a loading text while state.loading is
                                // true, which shows that a page is on its way even though the
                                // button is disabled.
                                Text(if (state.loading) "Загрузка…" else "Показать ещё")
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Compact line for one item inside an expanded group, with no card or icon. The date takes the
 * spare width on the left and the amount sits at the right, colored with the same positive-only
 * rule as TxRow.
 */
@Composable
private fun TxSubRow(dto: TransactionItemDto) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            formatTxDate(dto.createdAt),
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        Text(
            formatTxAmount(dto.amount),
            color = if (dto.amount > 0) PositiveColor else MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/** Placeholder shown when there are no transactions. */
@Composable
fun EmptyTransactionsState() {
    // Centered column with 40.dp of vertical padding, holding an hourglass icon, a title and a
    // muted hint line.
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 40.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            Icons.Filled.HourglassEmpty,
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text("История пуста", modifier = Modifier.padding(top = 8.dp), style = MaterialTheme.typography.titleMedium)
        Text(
            "Транзакции появятся здесь",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
