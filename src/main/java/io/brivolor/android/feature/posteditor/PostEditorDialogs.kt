/*
 * Builds the post editor's dialogs (help, discard confirmation, publishing, formula input) and the
 * screen shown after a successful publish. They hold almost no state of their own: the publish
 * dialog reads PostEditorUiState and sends every change back through PostEditorViewModel, so it
 * redraws with whatever state the caller passes next. The success screen turns each platform's
 * result in PublishResultDto into either an open-link button or an error line, and routes every
 * link through one shared confirmation state. The formula dialog keeps its draft text locally and
 * hands it to onConfirm only when it is not blank.
 */
package io.brivolor.android.feature.posteditor

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import io.brivolor.android.core.network.dto.PublishResultDto
import io.brivolor.android.feature.dashboard.LinkConfirmDialog
import io.brivolor.android.feature.dashboard.rememberLinkConfirmState

/**
 * Closing is one-way: both the confirm button and a tap outside the dialog call onDismiss.
 */
@Composable
fun HelpDialog(onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onDismiss, content = gotItText) },
        title = whatIsToolText,
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                crosspostingInfoColumn()
                // trimIndent strips the common leading indentation from the multi-line constant,
                // so source-code indentation does not show in the dialog.
                Text(HELP_TEXT.trimIndent())
            }
        },
    )
}

/**
 * Tapping outside maps to onKeepEditing, not onDiscard, so the draft is dropped only through the
 * explicit confirm button.
 */
@Composable
fun DiscardConfirmDialog(onKeepEditing: () -> Unit, onDiscard: () -> Unit) {
    AlertDialog(
        onDismissRequest = onKeepEditing,
        title = cancelPostQuestion,
        text = draftWarningText,
        confirmButton = {
            TextButton(onDiscard, content = cancelRedText)
        },
        dismissButton = { TextButton(onKeepEditing, content = returnButtonText) },
    )
}

/**
 * The dialog never closes itself on publish. The confirm button only calls viewModel.publish, and
 * while that runs the dialog shows progress and publishError from the state passed in. onDismiss
 * fires only from the cancel button or a tap outside.
 */
@Composable
fun PublishDialog(state: PostEditorUiState, viewModel: PostEditorViewModel, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = publishText,
        text = {
            Column {
                Text(
                    "Пост будет опубликован как статья. Стоимость публикации — 1 ₽. " +
                        "Если на балансе недостаточно средств, публикация будет бесплатной.",
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(12.dp))
                // A click on the whole row flips the current state value. A click on the checkbox
                // passes the new value straight in. Both reach the same setter, so the result is
                // the same either way.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable { viewModel.setPublishToTelegram(!state.publishToTelegram) },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Checkbox(
                        checked = state.publishToTelegram,
                        onCheckedChange = viewModel::setPublishToTelegram,
                    )
                    Text("Опубликовать в Telegram")
                }
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable { viewModel.setPublishToMax(!state.publishToMax) },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Checkbox(
                        checked = state.publishToMax,
                        onCheckedChange = viewModel::setPublishToMax,
                    )
                    Text("Опубликовать в MAX")
                }
                // The error block, spacer included, takes up space only while publishError is
                // non-null.
                state.publishError?.let { publishError ->
                    Spacer(Modifier.height(8.dp))
                    Text(
                        publishError,
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = viewModel::publish,
                enabled = !state.publishing &&
                    (state.publishToTelegram || state.publishToMax),
            ) {
                // The button is disabled while a publish is running or when no platform is ticked.
                // With publishToTelegram = false and publishToMax = false it cannot be pressed.
                Text(if (state.publishing) "Публикация…" else "Опубликовать")
            }
        },
        dismissButton = { TextButton(onDismiss, content = cancelButtonText) },
    )
}

/** Экран успешной публикации со ссылками на каждую площадку;
 *  переход по ссылке подтверждается через диалог. */
@Composable
fun PublishSuccessScreen(result: PublishResultDto, onClose: () -> Unit) {
    // One confirmation state serves both platform buttons and the LinkConfirmDialog below, so a
    // button only records the requested URL and does not open it directly.
    val linkConfirm = rememberLinkConfirmState()
    Scaffold { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Icon(
                Icons.Filled.CheckCircle, contentDescription = null,
                Modifier.size(56.dp), tint = Color(0xFF22C55E),
            )
            Spacer(Modifier.height(16.dp))
            Text("Пост опубликован", style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(4.dp))
            Text(
                "Статья опубликована и доступна по ссылке.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(24.dp))
            // Three outcomes: a null tg result shows nothing. ok with a URL shows the open button.
            // A failure shows the error, or a fallback text when error is null. ok with a null URL
            // matches neither branch and shows nothing.
            result.tg?.let { tg ->
                val url = tg.url
                if (tg.ok && url != null) {
                    Button(
                        onClick = { linkConfirm.request(url) },
                        modifier = Modifier.fillMaxWidth(),
                        content = openInTelegramButton,
                    )
                    Spacer(Modifier.height(8.dp))
                } else if (!tg.ok) {
                    Text(
                        "Telegram: ${tg.error ?: "не удалось опубликовать"}",
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    Spacer(Modifier.height(8.dp))
                }
            }
            // Same three-way rule as the Telegram block, applied to the max result.
            result.max?.let { max ->
                val url = max.url
                if (max.ok && url != null) {
                    Button(
                        onClick = { linkConfirm.request(url) },
                        modifier = Modifier.fillMaxWidth(),
                        content = openInMaxButton,
                    )
                    Spacer(Modifier.height(8.dp))
                } else if (!max.ok) {
                    Text(
                        "MAX: ${max.error ?: "не удалось опубликовать"}",
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    Spacer(Modifier.height(8.dp))
                }
            }
            Spacer(Modifier.height(16.dp))
            OutlinedButton(onClick = onClose, modifier = Modifier.fillMaxWidth(), content = doneButtonText)
        }
    }
    // Placed after the Scaffold, so the dialog can appear above the screen whenever linkConfirm
    // holds a requested URL.
    LinkConfirmDialog(linkConfirm)
}

/**
 * The typed formula lives only in this dialog until the insert button hands it to onConfirm.
 * Cancelling or tapping outside discards it.
 */
@Composable
fun MathPromptDialog(
    state: MathPromptState,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    // Keyed on state: a new MathPromptState resets the field to its initialLatex. Edits survive
    // recompositions as long as the same state object is passed.
    val latex = remember(state) { mutableStateOf(state.initialLatex) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Формула") },
        text = {
            Column {
                OutlinedTextField(
                    value = latex.value,
                    onValueChange = { latex.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = MaterialTheme.typography.bodyMedium.copy(
                        fontFamily = FontFamily.Monospace,
                    ),
                    label = formulaLabel,
                    placeholder = formulaExample,
                )
                // The same non-blank check gates the preview and the insert button, so
                // whitespace-only input gets neither a render nor a confirm.
                if (latex.value.isNotBlank()) {
                    Spacer(Modifier.height(12.dp))
                    MathPromptPreview(latex.value)
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = { onConfirm(latex.value) },
                enabled = latex.value.isNotBlank(),
                content = insertText,
            )
        },
        dismissButton = { TextButton(onDismiss, content = cancelDialogButtonText) },
    )
}

/** Превью формулы LaTeX, отрисованной в растровое изображение цветом текста темы. */
@Composable
private fun MathPromptPreview(latex: String) {
    // The theme colour is turned into an ARGB Int so it can act as a produceState key. A theme
    // switch then re-renders the bitmap in the new text colour.
    val color = MaterialTheme.colorScheme.onSurface.toArgb()
    // The producer restarts whenever latex or color changes, and the earlier run is cancelled. The
    // held value is not reset to null on restart, so the previous bitmap stays on screen until the
    // new render assigns its result.
    val bitmap = produceState<ImageBitmap?>(initialValue = null, key1 = latex, key2 = color) {
        value = renderLatexToBitmap(latex, color)
    }.value
    // Nothing is drawn until the first render has produced a bitmap.
    bitmap?.let { Image(painter = BitmapPainter(it), contentDescription = null) }
}
