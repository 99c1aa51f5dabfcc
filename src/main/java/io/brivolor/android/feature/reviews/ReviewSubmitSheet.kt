/*
 * Renders a review form inside a modal bottom sheet, plus a thanks dialog shown after submitting.
 * The form is stateless: the caller supplies the hide-name flag, chosen channel, rating, text and
 * the submitting/canSubmit flags, and every edit goes back out through a callback. Nothing changes
 * on screen until the caller passes the updated value back in. The only state kept here is the
 * channel menu's open/closed flag.
 */
package io.brivolor.android.feature.reviews

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenu
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.brivolor.android.core.network.dto.ReviewChannelDto

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReviewSubmitSheet(
    channels: List<ReviewChannelDto>,
    hideName: Boolean,
    selectedChannelId: Int?,
    rating: Double,
    text: String,
    submitting: Boolean,
    canSubmit: Boolean,
    onHideNameChange: (Boolean) -> Unit,
    onChannelChange: (Int?) -> Unit,
    onRatingChange: (Double) -> Unit,
    onTextChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onDismiss: () -> Unit,
) {
    // skipPartiallyExpanded = true makes the sheet open straight to full height, with no half-open
    // resting point.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        // verticalScroll keeps the submit button reachable when the five-line text field or a
        // short screen would otherwise push it off the bottom.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 8.dp),
        ) {
            Text("Отзыв о BrivoLor", style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(bottom = 16.dp))

            Row(
                modifier = Modifier.padding(bottom = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The box shows hideName exactly as passed in. Tapping only calls
                // onHideNameChange, so the tick stays unchanged unless the caller updates
                // hideName.
                Checkbox(checked = hideName, onCheckedChange = onHideNameChange)
                Column {
                    Text("Скрыть ваше имя")
                    Text(
                        "Имя будет показано в сокращенном виде.",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }

            // With an empty channel list, both the dropdown and its explanatory note are left out,
            // so onChannelChange is never called from this sheet.
            if (channels.isNotEmpty()) {
                ChannelDropdown(channels, selectedChannelId, onChannelChange)
                Text(
                    "К отзыву будет добавлена ссылка на страницу вашего канала в каталоге BrivoLor.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(bottom = 12.dp),
                )
            }

            Text("Оценка", style = MaterialTheme.typography.labelLarge)
            HalfStarRatingPicker(rating = rating, onRatingChange = onRatingChange)

            OutlinedTextField(
                value = text,
                onValueChange = onTextChange,
                label = ReviewsScreenLambdas.reviewTextLabel,
                placeholder = { Text("Что понравилось, чего не хватает, как используете BrivoLor") },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp),
                minLines = 5,
            )
            // Leading and trailing whitespace does not count toward the minimum. For example, "
            // ab  " gives trimmed = 2, so remaining = MIN_REVIEW_LENGTH - 2.
            val trimmed = text.trim().length
            val remaining = MIN_REVIEW_LENGTH - trimmed
            // Any remaining value of zero or below switches to the "reached" message and green
            // colour, so a negative count is never displayed.
            val hint = if (remaining > 0) "До минимальной длины осталось $remaining символов" else "Минимальная длина набрана"
            Text(
                hint,
                style = MaterialTheme.typography.bodySmall,
                color = if (remaining > 0) Color(0xFFF59E0B) else Color(0xFF22C55E),
            )
            // This counter uses the untrimmed length, unlike the hint above it. Surrounding spaces
            // therefore count here but not toward the minimum.
            Text(
                "${text.length}/$MAX_REVIEW_LENGTH",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(bottom = 12.dp),
            )

            // Enablement comes only from canSubmit. The submitting flag changes just the label, so
            // the button stays tappable during sending unless the caller also turns canSubmit off.
            Button(
                onClick = onSubmit,
                enabled = canSubmit,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 24.dp),
            ) {
                Text(if (submitting) "Отправка…" else "Отправить на модерацию")
            }
        }
    }
}

/**
 * Tapping outside and "Позже" both call onDismiss. Opening RuStore does not dismiss by itself.
 */
@Composable
fun RuStoreThanksDialog(onOpenRuStore: () -> Unit, onDismiss: () -> Unit) {
    // The title, body text and both button labels are the shared composables from
    // ReviewsScreenLambdas, not text defined here.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = onOpenRuStore, content = ReviewsScreenLambdas.rateInRuStore)
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = ReviewsScreenLambdas.later)
        },
        title = ReviewsScreenLambdas.thanksForReview,
        text = ReviewsScreenLambdas.moderationNotice,
    )
}

/**
 * Keeps its own expanded flag, which is never lifted to the caller. The flag resets to false after
 * any selection or an outside tap.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ChannelDropdown(
    channels: List<ReviewChannelDto>,
    selectedChannelId: Int?,
    onChannelChange: (Int?) -> Unit,
) {
    var expanded by remember { mutableStateOf(false) }
    // If selectedChannelId is null or matches no channel, the field falls back to "Не показывать
    // канал". For example, id 7 with channels 1 and 2 shows that fallback.
    val selectedTitle = channels.firstOrNull { it.id == selectedChannelId }?.title ?: "Не показывать канал"
    ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = it }) {
        // readOnly together with a no-op onValueChange leaves the field purely as an anchor. The
        // PrimaryNotEditable anchor type lets a tap on it toggle the menu.
        OutlinedTextField(
            value = selectedTitle,
            onValueChange = {},
            readOnly = true,
            label = ReviewsScreenLambdas.showChannel,
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
            modifier = Modifier
                .fillMaxWidth()
                .menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable),
        )
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // The first item sends null, which is the same state the fallback label above
            // represents.
            DropdownMenuItem(
                text = ReviewsScreenLambdas.hideChannel,
                onClick = {
                    onChannelChange(null)
                    expanded = false
                },
            )
            // Each item reports its channel's id. If two channels share an id, the field shows the
            // first one's title whichever is picked.
            channels.forEach { channel ->
                DropdownMenuItem(
                    text = { Text(channel.title) },
                    onClick = {
                        onChannelChange(channel.id)
                        expanded = false
                    },
                )
            }
        }
    }
}
