/*
 * Renders a clickable dashboard card for one channel: a round avatar, the title, a subtitle and,
 * for inactive channels, a warning line. ChannelCard hands the avatar to ChannelAvatar, which
 * loads the photo when a URL exists and otherwise draws a gradient circle with an initial. The
 * subtitle comes from formatSubscriberCount, which shortens the number through formatSubscribers
 * and picks a noun form through pluralRu. It returns null for non-positive counts, so the card
 * falls back to the kind label alone.
 */
package io.brivolor.android.feature.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import io.brivolor.android.core.designsystem.MgBlue600
import io.brivolor.android.core.designsystem.MgCyan500
import io.brivolor.android.core.network.dto.ChannelDto
import io.brivolor.android.feature.balance.pluralRu

@Composable
fun ChannelCard(
    channel: ChannelDto,
    modifier: Modifier = Modifier,
    shape: Shape = CardDefaults.shape,
    onClick: () -> Unit = {},
) {
    // clickable is chained onto the caller's modifier after fillMaxWidth, so the whole card
    // surface reacts to taps. The default onClick does nothing, so the card still shows a press
    // ripple when no handler is given.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onClick() },
        shape = shape,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
        ),
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ChannelAvatar(channel = channel)
            // weight(1f) gives the text column whatever width the 48dp avatar and padding leave. A
            // long title then ellipsizes after two lines instead of squeezing the avatar.
            Column(modifier = Modifier.padding(start = 12.dp).weight(1f), horizontalAlignment = Alignment.Start) {
                // titleMedium for name, bodySmall onSurfaceVariant for "<N> <kind>".
                // formatSubscriberCount returns null when the count is 0 — then show kind only.
                Text(
                    text = channel.title,
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                val kindLabel = if (channel.isChat) "Чат" else "Канал"
                val countPart = formatSubscriberCount(channel.totalSubscribers, channel.isChat)
                // For example, a channel with 2500 subscribers gives "2.5K подписчиков · Канал",
                // and one with 0 subscribers gives just "Канал".
                val subLine = if (countPart != null) "$countPart · $kindLabel" else kindLabel
                Text(
                    text = subLine,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // Inactive marker
                if (!channel.isActive) {
                    Text(
                        text = "Неактивен",
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
        }
    }
}

@Composable
fun ChannelAvatar(channel: ChannelDto, size: Dp = 48.dp) {
    // Only a non-null URL goes to AsyncImage. Without a URL, the initial-letter circle below is
    // drawn instead.
    if (channel.photoUrl != null) {
        AsyncImage(
            model = channel.photoUrl,
            contentDescription = channel.title,
            modifier = Modifier
                .size(size)
                .aspectRatio(1f)
                .clip(CircleShape),
            contentScale = ContentScale.Crop,
        )
    } else {
        // Gradient fallback circle with title's first letter (uppercase).
        val gradient = Brush.linearGradient(colors = listOf(MgBlue600, MgCyan500))
        Box(
            modifier = Modifier
                .size(size)
                .clip(CircleShape)
                .background(gradient),
            contentAlignment = Alignment.Center,
        ) {
            // trim runs before take(1), so leading spaces don't produce a blank initial. A title
            // that is empty or all whitespace leaves the circle with no text.
            Text(
                text = channel.title.trim().take(1).uppercase(),
                color = Color.White,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * Formats subscriber count for channel cards.
 * <1000: the plain number
 * 1000–999999: "1.2K"
 * 1000000+: "1.5M"
 */
fun formatSubscribers(count: Int): String = when {
    // String.format uses the default locale and rounds half-up to one decimal. For example, 1_250
    // gives "1.3K" and 2_000_000 gives "2.0M". The decimal separator may be a comma under some
    // locales.
    count >= 1_000_000 -> "%.1fM".format(count / 1_000_000.0)
    count >= 1_000     -> "%.1fK".format(count / 1_000.0)
    else               -> "$count"
}

/**
 * Returns a Russian plural-aware label: "N подписчиков" or "N участников".
 * Returns null if count is 0 or less.
 */
fun formatSubscriberCount(count: Int, isChat: Boolean): String? {
    // Zero and negative counts both give null, which tells the card to drop the count part.
    if (count <= 0) return null
    val label = when {
        // From 1000 up the number is shown abbreviated, such as "1.2K", so the label is always the
        // many-form. Only smaller exact counts go through pluralRu.
        count >= 1_000 -> if (isChat) "участников" else "подписчиков"
        isChat         -> pluralRu(count, "участник", "участника", "участников")
        else           -> pluralRu(count, "подписчик", "подписчика", "подписчиков")
    }
    // The shortened number and the label are joined by one space. For example, 12_345 with isChat
    // true gives "12.3K участников".
    return "${formatSubscribers(count)} $label"
}
