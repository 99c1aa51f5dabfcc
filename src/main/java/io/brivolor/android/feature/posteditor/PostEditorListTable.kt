/*
 * Renders list and table blocks of the post editor as editable rich-text fields, sending every
 * edit, focus and selection change to the view model tagged with an ActiveField that names the
 * block and the position inside it. List items each get a marker and forward Enter-style splits
 * and backspace-at-start to the view model. A list item gets a focus request when its field equals
 * the pending focus field, with clearPendingFocus passed as the callback. Tables lay out
 * fixed-width bordered cells in a row that scrolls horizontally.
 */
package io.brivolor.android.feature.posteditor

import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The marker style follows the ordered flag, not the block's type, so the caller must pass a value
 * that matches the block.
 */
@Composable
fun ListBlockView(
    block: EditorBlock,
    ordered: Boolean,
    pendingFocusField: ActiveField?,
    viewModel: PostEditorViewModel,
) {
    // Only BulletList and OrderedList carry items; any other block makes the function return
    // before drawing anything.
    val items = when (block) {
        is EditorBlock.BulletList -> block.items
        is EditorBlock.OrderedList -> block.items
        else -> return
    }
    val blockId = block.id

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        items.forEachIndexed { itemIndex, itemRuns ->
            val field = ActiveField.ListItem(blockId, itemIndex)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 2.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = if (ordered) "${itemIndex + 1}." else "•",
                    modifier = Modifier.padding(end = 8.dp),
                    style = MaterialTheme.typography.bodyLarge,
                )
                // Splits and backspace-at-start are routed with the block id and item index, so
                // the view model decides how the item list changes.
                RichTextField(
                    runs = itemRuns,
                    onRunsChanged = { viewModel.onRunsChanged(field, it) },
                    onFocused = { viewModel.onFieldFocused(field) },
                    onSelectionChanged = { viewModel.onSelectionChanged(field, it) },
                    modifier = Modifier.weight(1f),
                    textStyle = MaterialTheme.typography.bodyLarge,
                    onSplit = { splitAt ->
                        viewModel.splitListItem(blockId, itemIndex, splitAt)
                    },
                    onBackspaceAtStart = {
                        viewModel.handleListItemBackspaceAtStart(blockId, itemIndex)
                    },
                    requestFocusNow = (pendingFocusField == field),
                    onFocusRequested = viewModel::clearPendingFocus,
                )
            }
        }
    }
}

/**
 * Table cells get edit, focus and selection callbacks only, with no split, backspace-at-start or
 * focus-request handling.
 */
@Composable
fun TableBlockView(
    block: EditorBlock.TableBlock,
    viewModel: PostEditorViewModel,
) {
    val blockId = block.id
    // Wide tables scroll horizontally.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            block.rows.forEachIndexed { rowIndex, rowCells ->
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // The width is applied before border and padding, so each cell takes 130dp in
                    // total; four columns need 520dp, which is why the outer row scrolls.
                    rowCells.forEachIndexed { colIndex, cell ->
                        Box(
                            modifier = Modifier
                                .width(130.dp)
                                .border(1.dp, MaterialTheme.colorScheme.outlineVariant)
                                .padding(8.dp),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // Each callback builds its TableCell from the captured row and column
                            // indices, so events from a cell always point at that cell's position.
                            RichTextField(
                                runs = cell.runs,
                                onRunsChanged = { newRuns ->
                                    viewModel.onRunsChanged(
                                        ActiveField.TableCell(blockId, rowIndex, colIndex),
                                        newRuns,
                                    )
                                },
                                onFocused = {
                                    viewModel.onFieldFocused(ActiveField.TableCell(blockId, rowIndex, colIndex))
                                },
                                onSelectionChanged = { range ->
                                    viewModel.onSelectionChanged(
                                        ActiveField.TableCell(blockId, rowIndex, colIndex),
                                        range,
                                    )
                                },
                                modifier = Modifier.fillMaxWidth(),
                                textStyle = MaterialTheme.typography.bodyMedium,
                            )
                        }
                    }
                }
            }
        }
    }
}
