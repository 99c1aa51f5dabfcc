/*
 * Renders the editor's document as a lazy column and picks a view for each block type.
 * PostEditorBlockList reads the blocks, the empty flag and the pending focus field from
 * PostEditorUiState and hands each item to BlockContent. Paragraphs, headings and quotes go
 * through TextBlockField, which ties a RichTextField to PostEditorViewModel under an
 * ActiveField.Block key. Focus is requested once: the field whose ActiveField equals the pending
 * one asks for focus and then clears the pending value through the view model. Each edit in this
 * file is sent to the view model and comes back as new UI state.
 */
package io.brivolor.android.feature.posteditor

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp

/**
 * One block of the document: text blocks are rich-text fields (Enter splits, Backspace at the start
 * merges), lists and tables have their own views, code is plain monospace text, a formula opens the
 * math prompt, and every block but a paragraph has a delete button.
 */
@Composable
fun BlockContent(
    block: EditorBlock,
    showPlaceholder: Boolean,
    pendingFocusField: ActiveField?,
    viewModel: PostEditorViewModel,
    onEditMath: (String?, String) -> Unit,
) {
    // The content box takes the weight, so the optional 32.dp delete button at the end keeps its
    // size and the block view fills the remaining width.
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        Box(modifier = Modifier.weight(1f)) {
            // Only paragraphs show a hint conditionally, and only when showPlaceholder is set.
            // Headings and quotes always pass a hint, and a heading's hint carries its level:
            // level 2 reads "Заголовок 2".
            when (block) {
                is EditorBlock.Paragraph -> TextBlockField(
                    block.id,
                    block.runs,
                    MaterialTheme.typography.bodyLarge,
                    if (showPlaceholder) "Начните писать…" else null,
                    pendingFocusField,
                    viewModel,
                )
                is EditorBlock.Heading -> TextBlockField(
                    block.id,
                    block.runs,
                    headingStyle(block.level),
                    "Заголовок ${block.level}",
                    pendingFocusField,
                    viewModel,
                )
                is EditorBlock.Blockquote -> Row {
                    // The quote bar is a fixed 3.dp by 24.dp box in the primary color, so it does
                    // not grow with a multi-line quote.
                    Box(
                        Modifier
                            .width(3.dp)
                            .height(24.dp)
                            .background(MaterialTheme.colorScheme.primary),
                    )
                    // TextBlockField chains this 12.dp start padding before fillMaxWidth, which
                    // keeps the quote text clear of the bar.
                    TextBlockField(
                        block.id,
                        block.runs,
                        MaterialTheme.typography.bodyLarge.copy(fontStyle = FontStyle.Italic),
                        "Цитата",
                        pendingFocusField,
                        viewModel,
                        Modifier.padding(start = 12.dp),
                    )
                }
                is EditorBlock.CodeBlockNode -> BasicTextField(
                    value = block.text,
                    onValueChange = { viewModel.updateCodeText(block.id, it) },
                    textStyle = MaterialTheme.typography.bodyMedium.copy(
                        fontFamily = FontFamily.Monospace,
                        color = MaterialTheme.colorScheme.onSurface,
                    ),
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.surfaceContainerHighest, MaterialTheme.shapes.small)
                        .padding(12.dp),
                )
                is EditorBlock.MathBlockNode -> MathBlockView(block) { onEditMath(block.id, block.latex) }
                is EditorBlock.BulletList -> ListBlockView(block, ordered = false, pendingFocusField, viewModel)
                is EditorBlock.OrderedList -> ListBlockView(block, ordered = true, pendingFocusField, viewModel)
                is EditorBlock.TableBlock -> TableBlockView(block, viewModel)
                is EditorBlock.ImageBlock -> ImageBlockView(block, viewModel)
            }
        }
        // The button sits outside the weighted box, and the row aligns to Top, so it stays at the
        // top end of tall blocks; removal goes by block id.
        if (block !is EditorBlock.Paragraph) {
            IconButton(onClick = { viewModel.removeBlock(block.id) }, modifier = Modifier.size(32.dp), content = deleteIcon)
        }
    }
}

/**
 * Binds one text block to a RichTextField. Focus, selection and run changes are reported under the
 * same ActiveField.Block key, so the view model attributes them to this block. Split and merge are
 * addressed by the plain block id.
 */
@Composable
private fun TextBlockField(
    blockId: String,
    runs: List<InlineRun>,
    style: TextStyle,
    placeholder: String?,
    pendingFocusField: ActiveField?,
    viewModel: PostEditorViewModel,
    modifier: Modifier = Modifier,
) {
    // This key is built anew on each composition, and requestFocusNow compares it with the pending
    // field using ==.
    val field = ActiveField.Block(blockId)
    // After focus is requested, clearPendingFocus drops the pending field; otherwise
    // requestFocusNow would stay true on later recompositions.
    RichTextField(
        runs = runs,
        onRunsChanged = { viewModel.onRunsChanged(field, it) },
        onFocused = { viewModel.onFieldFocused(field) },
        onSelectionChanged = { viewModel.onSelectionChanged(field, it) },
        modifier = modifier.fillMaxWidth(),
        placeholder = placeholder,
        textStyle = style,
        onSplit = { viewModel.splitBlockAtCursor(blockId, it) },
        onBackspaceAtStart = { viewModel.mergeBlockWithPrevious(blockId) },
        requestFocusNow = pendingFocusField == field,
        onFocusRequested = viewModel::clearPendingFocus,
    )
}

/**
 * Levels 1 to 5 map to successively smaller Material type scale styles. Any other level, such as
 * 6, 0 or a negative number, falls back to titleSmall.
 */
@Composable
private fun headingStyle(level: Int): TextStyle = when (level) {
    1 -> MaterialTheme.typography.headlineLarge
    2 -> MaterialTheme.typography.headlineMedium
    3 -> MaterialTheme.typography.headlineSmall
    4 -> MaterialTheme.typography.titleLarge
    5 -> MaterialTheme.typography.titleMedium
    else -> MaterialTheme.typography.titleSmall
}

/**
 * The document as a lazy list of [BlockContent] items keyed by block id. The space below the last
 * block takes a tap as "continue writing at the end".
 */
@Composable
fun PostEditorBlockList(
    state: PostEditorUiState,
    viewModel: PostEditorViewModel,
    onEditMath: (String?, String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val blocks = state.blocks
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Content, key and content type are all built from the same blocks list, so index i refers
        // to the same block in each of them.
        val content = ItemContentFunction(blocks, state.isDocEmpty, state.pendingFocusField, viewModel, onEditMath)
        // Block ids serve as item keys, so items keep their composition state across inserts and
        // moves. LazyColumn needs keys to be unique, so two blocks must never share an id.
        items(
            count = blocks.size,
            key = ItemKeyFunction({ _, block -> (block as EditorBlock).id }, blocks),
            contentType = ItemTypeFunction(blocks),
        ) { index -> content(this, index) }
        // The remembered interaction source stays the same across recompositions, and indication =
        // null means a tap on this spacer shows no ripple.
        item {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(160.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = viewModel::focusEndOfDocument,
                    ),
            )
        }
    }
}
