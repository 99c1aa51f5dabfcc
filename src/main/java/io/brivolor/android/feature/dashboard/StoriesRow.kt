/*
 * Shows the dashboard's stories as a horizontal scrolling row of circles, and offers a pulsing
 * placeholder row with the same geometry for use while stories load. StoriesRow keys each item by
 * id and wraps the caller's click callback. Before forwarding a tap, the wrapper records the
 * list's current scroll index and offset. A LaunchedEffect keyed on the stories list then scrolls
 * back to that saved position once, the next time a different list arrives. StoryCircle draws one
 * story with a ring that depends on read state, a cropped preview or a plain fill, and a centred
 * title.
 */
package io.brivolor.android.feature.dashboard

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import io.brivolor.android.core.designsystem.MgBlue600
import io.brivolor.android.core.designsystem.MgCyan500

/**
 * Shared by StoryCircle and the skeleton so placeholder circles line up with real ones.
 */
private val StoryCircleSize = 64.dp
private const val SKELETON_COUNT = 5

@Composable
fun StoriesRow(
    stories: List<StoryUi>,
    onStoryClick: (StoryUi) -> Unit,
    modifier: Modifier = Modifier,
    edgeInset: Dp = 20.dp,
) {
    // An empty list emits no layout at all, so the row takes no height rather than leaving a blank
    // 114dp band.
    if (stories.isEmpty()) return

    // On return, keep the scroll position (rememberLazyListState + restore
    // by index/offset after a data refresh).
    val listState = rememberLazyListState()
    // Position saved when a story is opened; restored once the list changes.
    var pendingScrollRestore by remember { mutableStateOf<Pair<Int, Int>?>(null) }
    // The key is compared by equality, so an equal list does not restart the effect and any saved
    // position stays pending until the content really changes. On first composition nothing is
    // pending, so nothing scrolls.
    LaunchedEffect(stories) {
        pendingScrollRestore?.let { (index, offset) ->
            pendingScrollRestore = null
            listState.scrollToItem(index, offset)
        }
    }

    // The 114dp height fits the 64dp circle plus a two-line caption, and the skeleton uses the
    // same value.
    LazyRow(
        modifier = modifier
            .fillMaxWidth()
            .height(114.dp),
        state = listState,
        contentPadding = PaddingValues(horizontal = edgeInset),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Ids must be unique within the list, because Compose lazy lists reject duplicate keys.
        items(stories, key = { it.id }) { story ->
            // Saves the scroll position before opening the story.
            val open = remember(listState, onStoryClick, story) {
                {
                    // For example, if the third item is first visible and scrolled 30px out of
                    // view, this stores (2, 30).
                    pendingScrollRestore = listState.firstVisibleItemIndex to
                        listState.firstVisibleItemScrollOffset
                    onStoryClick(story)
                }
            }
            StoryCircle(story = story, onClick = open)
        }
    }
}

@Composable
private fun StoryCircle(story: StoryUi, onClick: () -> Unit) {
    // At 76dp the column is wider than the 64dp circle, leaving room for the caption. The
    // clickable area covers both circle and caption.
    Column(
        modifier = Modifier
            .width(76.dp)
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Active (unread) — thick gradient border, read — thin outline.
        val ring = if (story.isRead) {
            Modifier.border(
                width = 2.dp,
                color = MaterialTheme.colorScheme.outlineVariant,
                shape = CircleShape,
            )
        } else {
            Modifier.border(
                width = 2.5.dp,
                brush = Brush.linearGradient(listOf(MgBlue600, MgCyan500)),
                shape = CircleShape,
            )
        }
        // Modifier order matters here: size, then border, then padding. This way the border sits
        // on the circle's edge and the content is inset 3dp inside it.
        Box(
            modifier = Modifier
                .size(StoryCircleSize)
                .then(ring)
                .padding(3.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Copying to a local value lets the null check smart-cast it for AsyncImage.
            val preview = story.previewUrl
            if (preview != null) {
                AsyncImage(
                    model = preview,
                    contentDescription = story.title,
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop,
                )
            } else {
                // No preview → a neutral surface.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.surfaceContainerHigh),
                )
            }
        }
        // Long titles are cut to two lines with an ellipsis, and the text stays centred under the
        // circle.
        Text(
            text = story.title,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.padding(top = 4.dp),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Pulsing skeleton of the stories row — the same geometry as [StoryCircle]
 * (64dp circle + a caption line below), but grey blocks with a looping alpha
 * animation instead of real content. Pure view, no logic.
 */
@Composable
fun StoriesRowSkeleton(
    modifier: Modifier = Modifier,
    edgeInset: Dp = 20.dp,
) {
    val transition = rememberInfiniteTransition(label = "storiesSkeleton")
    // Alpha eases from 0.35 to 0.85 over 700ms, then reverses, so one full pulse lasts 1.4s.
    val alpha by transition.animateFloat(
        initialValue = 0.35f,
        targetValue = 0.85f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 700),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "storiesSkeletonAlpha",
    )
    // A single colour with the animated alpha is shared by every block, so all placeholders pulse
    // in step.
    val block = MaterialTheme.colorScheme.surfaceContainerHigh.copy(alpha = alpha)
    // This is a plain Row, not a lazy one, so all five columns are laid out. That is 5×76dp plus
    // 4×12dp gaps, or 428dp, before the edge insets.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(114.dp)
            .padding(horizontal = edgeInset),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        repeat(SKELETON_COUNT) {
            Column(
                modifier = Modifier.width(76.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box(
                    modifier = Modifier
                        .size(StoryCircleSize)
                        .clip(CircleShape)
                        .background(block),
                )
                // The caption bar is 52×10dp with rounded corners, placed 6dp below the circle.
                Box(
                    modifier = Modifier
                        .padding(top = 6.dp)
                        .size(width = 52.dp, height = 10.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(block),
                )
            }
        }
    }
}
