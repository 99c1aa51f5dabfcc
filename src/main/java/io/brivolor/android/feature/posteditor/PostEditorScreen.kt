/*
 * Hosts the post editor. It collects PostEditorViewModel's uiState and turns it into the scaffold,
 * the dialogs and the post-publish screen. Whether the publish, help and discard dialogs show is
 * held in the view model's state and changed through its setters. The math prompt is local state
 * that records which block is being edited and its starting LaTeX. Once publishResult is set,
 * PublishSuccessScreen replaces the whole editor, and leaving it first dismisses the result and
 * then calls onBack.
 */
package io.brivolor.android.feature.posteditor

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import coil3.compose.AsyncImage

/**
 * The rich post editor: a top bar (back with the discard guard, channel switch, undo, redo, help,
 * publish), the block list and the formatting toolbar, with the publish, math, help and discard
 * dialogs, and the result screen once a post is out.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PostEditorScreen(onBack: () -> Unit, viewModel: PostEditorViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // A null value means the prompt is closed. Inside the prompt, a null blockId means a new
    // formula will be inserted; otherwise that block's LaTeX is replaced.
    var mathPrompt by remember { mutableStateOf<MathPromptState?>(null) }
    // Keyed on the view model, so recompositions reuse the same OpenPublishDialogFunction instance
    // until the view model changes.
    val openPublishDialog = remember(viewModel) { OpenPublishDialogFunction(viewModel) }

    // A null uri means the picker was cancelled. A null stream also ends quietly with nothing
    // sent. The whole file is read into one byte array before it reaches the view model.
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            ?: return@rememberLauncherForActivityResult
        // When the provider gives no display name, "image.jpg" is sent in its place.
        viewModel.onImagePicked(context.displayNameOf(uri) ?: "image.jpg", bytes)
    }

    // An empty document is left at once; anything typed goes through the discard guard first.
    val requestClose = {
        if (state.isDocEmpty) onBack() else viewModel.setShowDiscardConfirm(true)
    }
    // This handler is off while a publish result is shown, so back presses then go to the handler
    // registered in the result branch.
    BackHandler(enabled = state.publishResult == null, onBack = requestClose)

    val result = state.publishResult
    if (result != null) {
        // This handler is registered only inside this branch, so it exists only while the result
        // screen is shown. Dismissing before onBack clears the result from state.
        BackHandler {
            viewModel.dismissPublishResult()
            onBack()
        }
        PublishSuccessScreen(result) {
            viewModel.dismissPublishResult()
            onBack()
        }
        // The early return skips the scaffold and every dialog below, so none of them can draw
        // over the result screen.
        return
    }

    Scaffold(
        topBar = {
            TopAppBar(
                navigationIcon = { IconButton(onClick = requestClose, content = backIcon) },
                title = { ChannelSwitcher(state, viewModel::switchChannel) },
                actions = {
                    IconButton(onClick = viewModel::undo, enabled = state.canUndo, content = undoIcon)
                    IconButton(onClick = viewModel::redo, enabled = state.canRedo, content = redoIcon)
                    IconButton(onClick = { viewModel.setShowHelp(true) }, content = helpIcon)
                },
            )
        },
        bottomBar = {
            Surface(tonalElevation = 3.dp, modifier = Modifier.imePadding()) {
                // imePadding on the surrounding Surface lifts the divider and toolbar above the
                // on-screen keyboard.
                Column {
                    HorizontalDivider()
                    // The toolbar's math action opens the prompt with a null block id and empty
                    // LaTeX, which the confirm handler treats as an insert.
                    PostEditorToolbar(
                        state = state,
                        viewModel = viewModel,
                        onPickImage = { imagePicker.launch("image/*") },
                        onOpenMathPrompt = { mathPrompt = MathPromptState(blockId = null, initialLatex = "") },
                    )
                }
            }
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The bar shows only while an image upload is running.
            if (state.uploadingImage) {
                LinearProgressIndicator(Modifier.fillMaxWidth())
            }
            // The upload error appears only while uploadError is non-null, above the block list
            // and in the error color.
            state.uploadError?.let { error ->
                Text(
                    error,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                )
            }
            // weight(1f) gives the list whatever height is left after the progress bar, the error
            // text and the publish button.
            PostEditorBlockList(
                state = state,
                viewModel = viewModel,
                onEditMath = { blockId, latex -> mathPrompt = MathPromptState(blockId, latex) },
                modifier = Modifier.weight(1f),
            )
            // The button is off for an empty document and stays off while state.publishing is
            // true, so no second publish can start from it mid-flight.
            Button(
                onClick = { openPublishDialog() },
                enabled = !state.isDocEmpty && !state.publishing,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                content = publishButtonContent,
            )
        }
    }

    // The prompt closes on both confirm and dismiss. Confirm routes to insertMath or
    // updateMathLatex depending on whether a block id was captured.
    mathPrompt?.let { prompt ->
        MathPromptDialog(
            state = prompt,
            onDismiss = { mathPrompt = null },
            onConfirm = { latex ->
                val blockId = prompt.blockId
                if (blockId == null) viewModel.insertMath(latex) else viewModel.updateMathLatex(blockId, latex)
                mathPrompt = null
            },
        )
    }
    // The publish, help and discard dialogs are drawn after the scaffold, each one shown from its
    // own flag in the UI state.
    if (state.showPublishDialog) {
        PublishDialog(state, viewModel, onDismiss = viewModel::dismissPublishDialog)
    }
    if (state.showHelp) {
        HelpDialog(onDismiss = { viewModel.setShowHelp(false) })
    }
    // Discarding resets the confirm flag before onBack, so the state is not left with the dialog
    // marked as open.
    if (state.showDiscardConfirm) {
        DiscardConfirmDialog(
            onKeepEditing = { viewModel.setShowDiscardConfirm(false) },
            onDiscard = {
                viewModel.setShowDiscardConfirm(false)
                onBack()
            },
        )
    }
}

/** The target channel's photo and title; with other channels to choose from, a menu to switch. */
@Composable
private fun ChannelSwitcher(state: PostEditorUiState, onSwitch: (Int) -> Unit) {
    // The menu's open state is local to this composable, and the view model never sees it.
    var expanded by remember { mutableStateOf(false) }
    // The current channel is excluded. With only one channel the list is empty, so the row cannot
    // be clicked and no arrow is drawn.
    val others = state.availableChannels.filter { it.id != state.channelId }
    Box {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.clickable(enabled = others.isNotEmpty()) { expanded = true },
        ) {
            // The photo and its 8.dp gap are drawn only when a URL exists; otherwise the title
            // starts at the edge.
            if (state.channelPhotoUrl != null) {
                AsyncImage(
                    model = state.channelPhotoUrl,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp).clip(CircleShape),
                )
                Spacer(Modifier.width(8.dp))
            }
            // An empty title shows "Канал". weight(1f, fill = false) lets a long title shrink and
            // ellipsize without pushing the arrow out, and a short title takes no extra space.
            Text(
                state.channelTitle.ifEmpty { "Канал" },
                style = MaterialTheme.typography.titleMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f, fill = false),
            )
            if (others.isNotEmpty()) Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Picking a channel passes its id to onSwitch and closes the menu.
            others.forEach { channel ->
                DropdownMenuItem(
                    text = { Text(channel.title) },
                    onClick = {
                        onSwitch(channel.id)
                        expanded = false
                    },
                )
            }
        }
    }
}

/** The picked file's display name, used for the upload's media type; null when the provider has none. */
private fun Context.displayNameOf(uri: Uri): String? =
    contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
        val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        // getColumnIndex returns -1 when the column is missing, and moveToFirst is false for an
        // empty cursor. Either case yields null, as does a null cursor from query.
        if (cursor.moveToFirst() && index >= 0) cursor.getString(index) else null
    }
