/*
 * Renders one post-history entry as a card. The header shows an optional message ID, a date, an
 * optional direction label and a status badge. The body is drawn in full only when the DTO reports
 * rich data. Link buttons never open a URL themselves: they pass it to a confirm state that is
 * remembered for the card, and the LinkConfirmDialog placed after the card reads that same state.
 * The badge and the tinted boxes share the status colors, so a given status looks the same in both
 * places.
 */
package io.brivolor.android.feature.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.brivolor.android.core.network.dto.PostHistoryDto
import io.brivolor.android.feature.dashboard.LinkConfirmDialog
import io.brivolor.android.feature.dashboard.rememberLinkConfirmState

/**
 * These opaque colors serve as text colors, and copy(alpha) turns them into translucent
 * backgrounds, so editing one constant changes both the foreground and the background for its
 * status.
 */
private val SuccessColor = Color(0xFF22C55E)
private val BlockedColor = Color(0xFFF59E0B)
private val ErrorColor = Color(0xFFEF4444)

@Composable
fun PostHistoryCard(post: PostHistoryDto) {
    // Remembered per card, so each card owns its pending-link state; both link buttons write to it
    // and the dialog at the end reads it.
    val linkState = rememberLinkConfirmState()

    Card(modifier = Modifier.fillMaxWidth()) {
        Column {
            // Header
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Column {
                    // With no message ID the line is left out entirely, and the date becomes the
                    // header's first line.
                    if (post.tgMessageId != null) {
                        Text(
                            text = "ID: ${post.tgMessageId}",
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    // publishedAt wins when present; createdAt is the fallback for a post with no
                    // publish time.
                    Text(
                        text = formatHistoryDate(post.publishedAt ?: post.createdAt),
                        style = MaterialTheme.typography.bodySmall
                    )
                    // When directionLabel returns null, no third header line is drawn.
                    directionLabel(post.direction)?.let { label ->
                        Text(
                            text = label,
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
                // SpaceBetween pushes the badge to the Row's end, and Top alignment lines it up
                // with the first header line instead of centering it against the column.
                StatusBadge(status = post.status)
            }

            HorizontalDivider()

            // Content
            Column(modifier = Modifier.padding(16.dp)) {
                // hasRichData gates the whole body: when it is false, text, attachments, links,
                // blocked reason and error are all hidden, even if those fields are set.
                if (post.hasRichData) {
                    // Text
                    val text = post.text
                    // Null, empty and whitespace-only text all skip the Text, so no blank gap is
                    // left above the chips.
                    if (!text.isNullOrBlank()) {
                        Text(
                            text = text,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }

                    // Attachments
                    val activeCounts = post.attachmentCounts.filter { (_, count) -> count > 0 }
                    // Entries with a count of zero or less are filtered out first, so counts of 2
                    // and 0 give a single chip reading "label: 2". When every count is zero, the
                    // chip row is not drawn at all.
                    if (activeCounts.isNotEmpty()) {
                        Row(modifier = Modifier.padding(top = 8.dp)) {
                            activeCounts.forEach { (type, count) ->
                                Surface(
                                    modifier = Modifier
                                        .padding(end = 6.dp)
                                        .wrapContentWidth(),
                                    shape = MaterialTheme.shapes.small,
                                    color = MaterialTheme.colorScheme.surfaceVariant
                                ) {
                                    Text(
                                        text = "${attachmentLabel(type)}: $count",
                                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                                        style = MaterialTheme.typography.labelSmall
                                    )
                                }
                            }
                        }
                    }

                    // Links
                    Row(modifier = Modifier.padding(top = 8.dp)) {
                        // A button appears only for a non-null URL. Tapping hands the URL to
                        // linkState.request rather than navigating, and the dialog at the end of
                        // the function acts on it.
                        post.tgPostUrl?.let { url ->
                            TextButton(onClick = { linkState.request(url) }) {
                                Text("Telegram")
                            }
                        }
                        post.maxPostUrl?.let { url ->
                            TextButton(onClick = { linkState.request(url) }) {
                                Text("MAX")
                            }
                        }
                    }

                    // Blocked reason
                    post.blockedReason?.let { reason ->
                        Surface(
                            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                            shape = MaterialTheme.shapes.small,
                            color = BlockedColor.copy(alpha = 0.12f)
                        ) {
                            // The reason is shown as received, after a fixed prefix.
                            Text(
                                text = "Заблокировано: $reason",
                                modifier = Modifier.padding(12.dp),
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }

                    // Error
                    post.errorText?.let { error ->
                        Surface(
                            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                            shape = MaterialTheme.shapes.small,
                            color = ErrorColor.copy(alpha = 0.12f)
                        ) {
                            // The blocked and error boxes are independent. A post that carries
                            // both shows both, with the blocked box first.
                            Text(
                                text = "Ошибка: $error",
                                modifier = Modifier.padding(12.dp),
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                } else {
                    // Shown in place of the entire body when hasRichData is false; the text names
                    // a missing message ID or channel username as the cause.
                    Text(
                        text = "Предпросмотр недоступен (нет ID сообщения или username канала)",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        }
    }

    // Placed after the Card rather than inside it, and driven only by linkState.
    LinkConfirmDialog(state = linkState)
}

@Composable
private fun StatusBadge(status: String) {
    // Only the exact strings "success" and "blocked" get their own color and label. Any other
    // value, including an empty string, falls through to the error look.
    val (color, label) = when (status) {
        "success" -> SuccessColor to "Успешно"
        "blocked" -> BlockedColor to "Заблокировано"
        else -> ErrorColor to "Ошибка"
    }
    // The background uses the status color at 15% alpha while the label uses the full color, so
    // one constant sets both.
    Surface(
        shape = MaterialTheme.shapes.extraLarge,
        color = color.copy(alpha = 0.15f)
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            color = color,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
