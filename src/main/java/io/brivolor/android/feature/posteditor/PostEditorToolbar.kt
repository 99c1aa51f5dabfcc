/*
 * Draws the editor's formatting toolbar from a PostEditorUiState snapshot and sends button presses
 * to PostEditorViewModel, except math and image, which go to the caller's callbacks. Data flows
 * one way: the state decides which controls appear and which look active, and the view model is
 * expected to publish a new state after each action. The only state held here is whether the link
 * dialog and block menu are open, and the URL being typed. The toolbar stacks an optional
 * table-actions row above a main row with a block-type selector and scrollable formatting icons.
 */
package io.brivolor.android.feature.posteditor

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.FormatBold
import androidx.compose.material.icons.filled.FormatItalic
import androidx.compose.material.icons.filled.FormatListBulleted
import androidx.compose.material.icons.filled.FormatListNumbered
import androidx.compose.material.icons.filled.FormatStrikethrough
import androidx.compose.material.icons.filled.FormatUnderlined
import androidx.compose.material.icons.filled.Functions
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.InsertLink
import androidx.compose.material.icons.filled.TableChart
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * Row of formatting buttons shown above the editor.
 *
 * Composition is context-aware: when the active field is inside a table, the topmost
 * "table actions" row appears with add-row/add-column/delete-row/delete-column/
 * delete-table buttons. The standard rich-text controls are always shown below it.
 */
@Composable
fun PostEditorToolbar(
    state: PostEditorUiState,
    viewModel: PostEditorViewModel,
    onPickImage: () -> Unit,
    onOpenMathPrompt: () -> Unit,
) {
    // Held with remember, so these values survive recomposition but not the composable leaving
    // composition; they never reach the view model.
    var showLinkDialog by remember { mutableStateOf(false) }
    // Draft URL for the link dialog. It is cleared each time the dialog is opened from the link
    // button, so an earlier cancelled entry never shows again.
    var linkUrl by remember { mutableStateOf("") }
    var showBlockMenu by remember { mutableStateOf(false) }

    Column {
        // The table row and its divider appear together, only while the active field is in a
        // table, so the main row shifts down whenever the cursor enters or leaves a table.
        if (state.isActiveFieldInTable) {
            // Scrolls horizontally because seven text buttons can be wider than the screen.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.Top,
            ) {
                TextButton(onClick = { viewModel.addTableRow(false) }, content = addRowAboveText)
                TextButton(onClick = { viewModel.addTableRow(true) }, content = addRowBelowText)
                TextButton(onClick = { viewModel.deleteTableRow() }, content = removeRowText)
                TextButton(onClick = { viewModel.addTableColumn(false) }, content = addColumnLeftText)
                TextButton(onClick = { viewModel.addTableColumn(true) }, content = addColumnRightText)
                TextButton(onClick = { viewModel.deleteTableColumn() }, content = removeColumnText)
                TextButton(onClick = { viewModel.deleteTable() }, content = deleteTableText)
            }
            HorizontalDivider()
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Block-type selector
            Box(contentAlignment = Alignment.TopStart) {
                // Disabled when the state reports no block type, so the menu cannot be opened then
                // and the fixed fallback label shows instead.
                TextButton(
                    onClick = { showBlockMenu = true },
                    enabled = state.currentBlockType != null,
                ) {
                    Text(state.currentBlockType?.label ?: "Текст")
                    Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
                }
                // Placed in the same Box as the button so the menu opens anchored to it.
                DropdownMenu(
                    expanded = showBlockMenu,
                    onDismissRequest = { showBlockMenu = false },
                ) {
                    // Every option is listed whatever the current type. Picking one calls
                    // setBlockType and closes the menu in the same click.
                    ALL_BLOCK_TYPE_OPTIONS.forEach { type ->
                        DropdownMenuItem(
                            text = { Text(type.label) },
                            onClick = {
                                viewModel.setBlockType(type)
                                showBlockMenu = false
                            },
                        )
                    }
                }
            }
            // weight(1f) gives this row whatever width the block selector leaves, and the scroll
            // keeps icons past that width reachable.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .horizontalScroll(rememberScrollState()),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Mark and link buttons need a selection to act on, so they are left out without
                // one. The list, table, math and image buttons after this block always show.
                if (state.hasSelection) {
                    // Each mark button's highlight comes from activeMarkTypes, and every press
                    // sends a Simple mark of that type to toggleMark, whether or not it is already
                    // active.
                    ToolbarMarkIcon(
                        icon = Icons.Filled.FormatBold,
                        active = state.activeMarkTypes.contains(InlineMarkType.BOLD),
                    ) { viewModel.toggleMark(InlineMark.Simple(InlineMarkType.BOLD)) }
                    ToolbarMarkIcon(
                        icon = Icons.Filled.FormatItalic,
                        active = state.activeMarkTypes.contains(InlineMarkType.ITALIC),
                    ) { viewModel.toggleMark(InlineMark.Simple(InlineMarkType.ITALIC)) }
                    ToolbarMarkIcon(
                        icon = Icons.Filled.FormatUnderlined,
                        active = state.activeMarkTypes.contains(InlineMarkType.UNDERLINE),
                    ) { viewModel.toggleMark(InlineMark.Simple(InlineMarkType.UNDERLINE)) }
                    ToolbarMarkIcon(
                        icon = Icons.Filled.FormatStrikethrough,
                        active = state.activeMarkTypes.contains(InlineMarkType.STRIKE),
                    ) { viewModel.toggleMark(InlineMark.Simple(InlineMarkType.STRIKE)) }
                    ToolbarMarkIcon(
                        icon = Icons.Filled.Code,
                        active = state.activeMarkTypes.contains(InlineMarkType.CODE),
                    ) { viewModel.toggleMark(InlineMark.Simple(InlineMarkType.CODE)) }
                    ToolbarMarkIcon(
                        icon = Icons.Filled.VisibilityOff,
                        active = state.activeMarkTypes.contains(InlineMarkType.SPOILER),
                    ) { viewModel.toggleMark(InlineMark.Simple(InlineMarkType.SPOILER)) }
                    ToolbarMarkIcon(
                        icon = Icons.Filled.InsertLink,
                        active = state.isLinkActive,
                    ) {
                        // When a link is already active, the press calls toggleMark with an
                        // empty-URL Link and opens no dialog. Otherwise it opens the dialog to
                        // collect a URL.
                        if (state.isLinkActive) {
                            viewModel.toggleMark(InlineMark.Link(""))
                        } else {
                            linkUrl = ""
                            showLinkDialog = true
                        }
                    }
                }
                ToolbarIcon(Icons.Filled.FormatListBulleted) { viewModel.insertList(false) }
                ToolbarIcon(Icons.Filled.FormatListNumbered) { viewModel.insertList(true) }
                ToolbarIcon(Icons.Filled.TableChart) { viewModel.insertTable() }
                // Math and image input are handled by the caller, which gets only a bare callback
                // with no state.
                ToolbarIcon(Icons.Filled.Functions) { onOpenMathPrompt() }
                ToolbarIcon(Icons.Filled.Image) { onPickImage() }
            }
        }
    }

    // Drawn after the Column but by the same composable, so it reads and writes the same
    // remembered state as the link button.
    if (showLinkDialog) {
        AlertDialog(
            onDismissRequest = { showLinkDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        if (linkUrl.isNotBlank()) {
                            // The dialog always closes on confirm, but toggleMark runs only for
                            // non-blank input, using the trimmed text: "  a.b  " becomes "a.b",
                            // while "   " closes the dialog with no call.
                            viewModel.toggleMark(InlineMark.Link(linkUrl.trim()))
                        }
                        showLinkDialog = false
                    },
                    content = insertButtonText,
                )
            },
            dismissButton = {
                TextButton(onClick = { showLinkDialog = false }, content = cancelToolbarText)
            },
            title = { Text("Ссылка") },
            text = {
                OutlinedTextField(
                    value = linkUrl,
                    onValueChange = { linkUrl = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = linkLabel,
                    placeholder = linkPlaceholder,
                    singleLine = true,
                )
            },
        )
    }
}

/**
 * Plain action icon at a fixed 40dp with no content description, so screen readers get no label
 * for it.
 */
@Composable
private fun ToolbarIcon(icon: ImageVector, onClick: () -> Unit) {
    IconButton(onClick = onClick, modifier = Modifier.size(40.dp)) {
        Icon(icon, contentDescription = null)
    }
}

/**
 * Same 40dp button, but the icon is tinted with the theme's primary color when active and keeps
 * the surrounding content color otherwise. That tint is the only sign a mark is applied.
 */
@Composable
private fun ToolbarMarkIcon(icon: ImageVector, active: Boolean, onClick: () -> Unit) {
    IconButton(onClick = onClick, modifier = Modifier.size(40.dp)) {
        Icon(
            icon,
            contentDescription = null,
            tint = if (active) MaterialTheme.colorScheme.primary else LocalContentColor.current,
        )
    }
}
