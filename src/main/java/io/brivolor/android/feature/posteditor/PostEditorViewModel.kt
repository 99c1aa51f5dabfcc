/*
 * Holds the editor document as a list of EditorBlock inside one MutableStateFlow and applies every
 * change by building a new state in _uiState.update. Structural edits call pushUndoSnapshot first,
 * so the pre-edit block list lands on a bounded undo stack, while typing through onRunsChanged and
 * updateCodeText is not recorded. Edits inside a paragraph, list item or table cell go through
 * applyToRuns, which finds the block by id and then the nested run list by the ActiveField kind.
 * Image upload and publishing run on viewModelScope through PostEditorRepository and report
 * progress, results and errors back into the same state.
 */
package io.brivolor.android.feature.posteditor

import androidx.compose.ui.text.TextRange
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.brivolor.android.core.data.posteditor.PostEditorRepository
import io.brivolor.android.core.data.user.UserRepository
import io.brivolor.android.core.network.ApiException
import io.brivolor.android.core.network.dto.PublishResultDto
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Choices in display order: paragraph, heading levels 1 to 6, blockquote and code block, the same
 * options setBlockType handles.
 */
val ALL_BLOCK_TYPE_OPTIONS = listOf(
    BlockTypeOption.Paragraph,
    BlockTypeOption.Heading(1),
    BlockTypeOption.Heading(2),
    BlockTypeOption.Heading(3),
    BlockTypeOption.Heading(4),
    BlockTypeOption.Heading(5),
    BlockTypeOption.Heading(6),
    BlockTypeOption.Blockquote,
    BlockTypeOption.CodeBlock,
)

// ── Helpers ───────────────────────────────────────────────────────────────────

internal fun runsForField(blocks: List<EditorBlock>, field: ActiveField): List<InlineRun>? {
    // Find the block by ID.
    val block = blocks.firstOrNull { it.id == field.blockId } ?: return null
    // Text blocks return their runs directly and list items are looked up by index with getOrNull,
    // so an out-of-range index gives null. A field kind that does not match the block, such as
    // ListItem pointing at a Paragraph, also gives null, as do code blocks and any other non-text
    // block.
    return when (field) {
        is ActiveField.Block -> when (block) {
            is EditorBlock.Paragraph  -> block.runs
            is EditorBlock.Heading    -> block.runs
            is EditorBlock.Blockquote -> block.runs
            else -> null
        }
        is ActiveField.ListItem -> when (block) {
            is EditorBlock.BulletList  -> block.items.getOrNull(field.itemIndex)
            is EditorBlock.OrderedList -> block.items.getOrNull(field.itemIndex)
            else -> null
        }
        is ActiveField.TableCell -> {
            // A stale row or column index gives null instead of throwing.
            val table = block as? EditorBlock.TableBlock ?: return null
            table.rows.getOrNull(field.row)?.getOrNull(field.col)?.runs
        }
    }
}

/**
 * Drives the rich post editor: holds the [EditorBlock] document and publishes it as TipTap JSON.
 */
@HiltViewModel
class PostEditorViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    userRepository: UserRepository,
    private val postEditorRepository: PostEditorRepository,
) : ViewModel() {
    /**
     * Throws IllegalStateException when the navigation arguments carry no channelId.
     */
    private val initialChannelId: Int = checkNotNull(savedStateHandle["channelId"])

    /**
     * Channels come from the cached user at construction time, with chats filtered out; with no
     * cached user the list is empty, so init leaves the title empty and switchChannel ignores
     * every id.
     */
    private val _uiState = MutableStateFlow(
        PostEditorUiState(
            channelId = initialChannelId,
            availableChannels = userRepository.cachedUser.value?.channels
                .orEmpty()
                .filter { !it.isChat },
        ),
    )
    val uiState: StateFlow<PostEditorUiState> = _uiState.asStateFlow()

    /**
     * Each entry is the full block list as it was before an edit, newest at the end.
     */
    private val undoStack = ArrayDeque<List<EditorBlock>>()
    /**
     * Holds block lists displaced by undo; any new snapshot clears it.
     */
    private val redoStack = ArrayDeque<List<EditorBlock>>()

    /**
     * Runs after _uiState is built so it can read the filtered availableChannels; a channelId
     * missing from that list leaves the title empty and the photo null.
     */
    init {
        // Resolve the initial channel's title/photo from the cached profile.
        val initial = _uiState.value.availableChannels.firstOrNull { it.id == initialChannelId }
        _uiState.update {
            it.copy(
                channelTitle = initial?.title.orEmpty(),
                channelPhotoUrl = initial?.photoUrl,
            )
        }
    }

    // ---- channel ----

    /** Re-targets the editor to another channel; the document is kept. */
    fun switchChannel(newChannelId: Int) {
        val channel = _uiState.value.availableChannels.firstOrNull { it.id == newChannelId } ?: return
        _uiState.update {
            it.copy(
                channelId = newChannelId,
                channelTitle = channel.title,
                channelPhotoUrl = channel.photoUrl,
            )
        }
    }

    // ---- undo / redo ----

    /** Snapshots the current blocks before a discrete edit. */
    private fun pushUndoSnapshot() {
        // Once the stack grows past MAX_HISTORY (50), the oldest entry is dropped, so the 51st
        // snapshot evicts the first one.
        undoStack.addLast(_uiState.value.blocks)
        if (undoStack.size > MAX_HISTORY) undoStack.removeFirst()
        // A new edit starts a new branch of history, so nothing undone before it can be redone.
        redoStack.clear()
        refreshUndoRedoFlags()
    }

    private fun refreshUndoRedoFlags() {
        _uiState.update { it.copy(canUndo = undoStack.isNotEmpty(), canRedo = redoStack.isNotEmpty()) }
    }

    fun undo() {
        // The current blocks move to the redo stack and the snapshot becomes the document;
        // activeField is reset to null so no field-based action targets a block that may be absent
        // from the restored list.
        val previous = undoStack.removeLastOrNull() ?: return
        redoStack.addLast(_uiState.value.blocks)
        _uiState.update { it.copy(blocks = previous, activeField = null) }
        refreshUndoRedoFlags()
    }

    fun redo() {
        // Mirror of undo: the current blocks go back onto the undo stack and focus is cleared for
        // the same reason.
        val next = redoStack.removeLastOrNull() ?: return
        undoStack.addLast(_uiState.value.blocks)
        _uiState.update { it.copy(blocks = next, activeField = null) }
        refreshUndoRedoFlags()
    }

    // ---- block list helpers ----

    private fun List<EditorBlock>.replaceBlock(blockId: String, transform: (EditorBlock) -> EditorBlock) =
        map { if (it.id == blockId) transform(it) else it }

    /**
     * Keeps the document non-empty: removing the only block yields a single fresh empty Paragraph
     * instead of an empty list.
     */
    private fun List<EditorBlock>.removeBlockById(blockId: String): List<EditorBlock> {
        val remaining = filter { it.id != blockId }
        return remaining.ifEmpty { listOf(EditorBlock.Paragraph()) }
    }

    private fun List<EditorBlock>.insertAfter(afterId: String?, newBlock: EditorBlock): List<EditorBlock> {
        // A null afterId or an id not found appends at the end; otherwise the block goes right
        // after the match. Example: [A, B, C] with afterId B gives [A, B, new, C].
        val index = if (afterId != null) indexOfFirst { it.id == afterId } else -1
        if (index == -1) return this + newBlock
        return toMutableList().also { it.add(index + 1, newBlock) }
    }

    // ---- text input & inline marks ----

    fun onFieldFocused(field: ActiveField) {
        // Only the field changes; activeSelection keeps its previous value until
        // onSelectionChanged reports the new one.
        _uiState.update { it.copy(activeField = field) }
    }

    fun onSelectionChanged(field: ActiveField, selection: TextRange) {
        _uiState.update { it.copy(activeField = field, activeSelection = selection) }
    }

    /** Applies the runs produced by a field's text-input behaviour to the model. */
    fun onRunsChanged(field: ActiveField, newRuns: List<InlineRun>) {
        // No undo snapshot is taken here, so typed text is not recorded on its own; undo restores
        // the block list from before the last structural edit.
        applyToRuns(field) { newRuns }
        _uiState.update { it.copy(activeField = field) }
    }

    /**
     * Toggles [mark] over the active selection. No-op when no field is active or the
     * selection is collapsed.
     */
    fun toggleMark(mark: InlineMark) {
        // The snapshot is taken before the change so undo reverts the mark; min and max make a
        // backwards selection behave like a forwards one.
        val field = _uiState.value.activeField ?: return
        val selection = _uiState.value.activeSelection
        if (selection.collapsed) return
        pushUndoSnapshot()
        applyToRuns(field) { runs -> runs.toggleMark(mark, selection.min, selection.max) }
    }

    /**
     * Replaces only the block with field.blockId. When the block kind does not match the field
     * kind, or the item, row or column index is out of range, the block is returned unchanged.
     */
    private fun applyToRuns(field: ActiveField, transform: (List<InlineRun>) -> List<InlineRun>) {
        _uiState.update { state ->
            state.copy(
                blocks = state.blocks.replaceBlock(field.blockId) { block ->
                    when (field) {
                        is ActiveField.Block -> when (block) {
                            is EditorBlock.Paragraph -> block.copy(runs = transform(block.runs))
                            is EditorBlock.Heading -> block.copy(runs = transform(block.runs))
                            is EditorBlock.Blockquote -> block.copy(runs = transform(block.runs))
                            else -> block
                        }
                        is ActiveField.ListItem -> when (block) {
                            is EditorBlock.BulletList -> block.copy(
                                items = block.items.mapIndexed { i, item ->
                                    if (i == field.itemIndex) transform(item) else item
                                },
                            )
                            is EditorBlock.OrderedList -> block.copy(
                                items = block.items.mapIndexed { i, item ->
                                    if (i == field.itemIndex) transform(item) else item
                                },
                            )
                            else -> block
                        }
                        is ActiveField.TableCell -> when (block) {
                            is EditorBlock.TableBlock -> block.copy(
                                rows = block.rows.mapIndexed { r, row ->
                                    if (r == field.row) {
                                        // Only the cell at field.col in row field.row is
                                        // transformed; every other cell is passed through as is.
                                        row.mapIndexed { c, cell ->
                                            if (c == field.col) cell.copy(runs = transform(cell.runs)) else cell
                                        }
                                    } else {
                                        row
                                    }
                                },
                            )
                            else -> block
                        }
                    }
                },
            )
        }
    }

    /** Clears the pending focus request once the UI has consumed it. */
    fun clearPendingFocus() {
        // pendingFocusField is a one-shot request set by the structural edits below; clearing it
        // here marks the request as handled.
        _uiState.update { it.copy(pendingFocusField = null) }
    }

    /**
     * Non-text blocks, including code blocks, give null, which callers use to refuse text
     * operations on lists, tables and other blocks.
     */
    private fun EditorBlock.textRuns(): List<InlineRun>? = when (this) {
        is EditorBlock.Paragraph -> runs
        is EditorBlock.Heading -> runs
        is EditorBlock.Blockquote -> runs
        else -> null
    }

    private fun EditorBlock.withTextRuns(runs: List<InlineRun>): EditorBlock = when (this) {
        is EditorBlock.Paragraph -> copy(runs = runs)
        is EditorBlock.Heading -> copy(runs = runs)
        is EditorBlock.Blockquote -> copy(runs = runs)
        else -> this
    }

    /** Moves focus to the end of the last text block, appending an empty paragraph if there is none. */
    fun focusEndOfDocument() {
        // The caret goes to the end of the last block's plain text; for a last paragraph "Hello"
        // the selection becomes TextRange(5).
        val state = _uiState.value
        val last = state.blocks.lastOrNull()
        val lastText = last?.textRuns()
        if (last != null && lastText != null) {
            val field = ActiveField.Block(last.id)
            val cursor = lastText.toPlainText().length
            _uiState.update { it.copy(activeField = field, activeSelection = TextRange(cursor), pendingFocusField = field) }
            return
        }
        // The document is empty or ends with a non-text block (list, table, image, …) — append a fresh paragraph.
        _uiState.update {
            // The focused field is built from the same paragraph that is appended, so focus lands
            // on the new block; this append is not recorded on the undo stack.
            val paragraph = EditorBlock.Paragraph()
            val field = ActiveField.Block(paragraph.id)
            it.copy(blocks = it.blocks + paragraph, activeField = field, pendingFocusField = field)
        }
    }

    // ---- paragraph / list structural ops ----

    /**
     * Splits a text block at [caretPosition], moving the tail into a new following paragraph
     * and focusing its start.
     */
    fun splitBlockAtCursor(blockId: String, caretPosition: Int) {
        // The block index is taken from the state read here and reused inside update below.
        val state = _uiState.value
        val index = state.blocks.indexOfFirst { it.id == blockId }
        if (index == -1) return
        // Only paragraphs, headings and blockquotes can be split; other blocks end the call here.
        val runs = state.blocks[index].textRuns() ?: return
        val head = runs.sliceRuns(0, caretPosition)
        // Example: "Hello" with caret 2 gives head "He", kept in the original block, and tail
        // "llo", which becomes a new Paragraph even when the original is a heading or blockquote.
        val tail = runs.sliceRuns(caretPosition, runs.toPlainText().length)
        pushUndoSnapshot()
        _uiState.update { current ->
            val newParagraph = EditorBlock.Paragraph(runs = tail)
            val newBlocks = current.blocks.toMutableList().apply {
                set(index, current.blocks[index].withTextRuns(head))
                add(index + 1, newParagraph)
            }
            val newField = ActiveField.Block(newParagraph.id)
            current.copy(
                blocks = newBlocks,
                activeField = newField,
                activeSelection = TextRange(0),
                pendingFocusField = newField,
            )
        }
    }

    /**
     * Merges text block [blockId] with the preceding text block (backspace at its start).
     * When the preceding block has no text runs, an empty block is deleted instead.
     */
    fun mergeBlockWithPrevious(blockId: String) {
        val state = _uiState.value
        val index = state.blocks.indexOfFirst { it.id == blockId }
        // Covers both a missing block (index -1) and the first block, which has nothing before it
        // to merge into.
        if (index <= 0) return
        val block = state.blocks[index]
        val previous = state.blocks[index - 1]
        val blockRuns = block.textRuns() ?: return
        val previousRuns = previous.textRuns()
        // When the previous block has no text runs, nothing is merged; an empty current block is
        // removed, and a non-empty one is left in place.
        if (previousRuns == null) {
            // Previous is a list/table/other block — just drop this block when it is empty.
            if (blockRuns.isEmpty()) {
                pushUndoSnapshot()
                _uiState.update {
                    it.copy(
                        blocks = it.blocks.filterNot { b -> b.id == blockId },
                        activeField = null,
                        pendingFocusField = null,
                    )
                }
            }
            return
        }
        // The caret lands where the previous text ended: "Foo" followed by "bar" gives "Foobar"
        // with the caret at 3.
        val mergePoint = previousRuns.toPlainText().length
        pushUndoSnapshot()
        _uiState.update { current ->
            val newBlocks = current.blocks.toMutableList().apply {
                set(index - 1, previous.withTextRuns(previousRuns + blockRuns))
                removeAt(index)
            }
            val newField = ActiveField.Block(previous.id)
            current.copy(
                blocks = newBlocks,
                activeField = newField,
                activeSelection = TextRange(mergePoint),
                pendingFocusField = newField,
            )
        }
    }

    // ---- list item structural ops ----

    /**
     * Splits list item [itemIndex] at [caretPosition], inserting a new item after it and
     * focusing its start.
     */
    fun splitListItem(blockId: String, itemIndex: Int, caretPosition: Int) {
        // The item is split in two and the tail becomes item itemIndex + 1: item "abcd" with caret
        // 1 gives "a" and "bcd", with focus at the start of "bcd".
        val state = _uiState.value
        val block = state.blocks.firstOrNull { it.id == blockId } ?: return
        val items = block.listItems() ?: return
        val itemRuns = items.getOrNull(itemIndex) ?: return
        val head = itemRuns.sliceRuns(0, caretPosition)
        val tail = itemRuns.sliceRuns(caretPosition, itemRuns.toPlainText().length)
        pushUndoSnapshot()
        _uiState.update { current ->
            val newItems = items.toMutableList().apply {
                set(itemIndex, head)
                add(itemIndex + 1, tail)
            }
            val newField = ActiveField.ListItem(blockId, itemIndex + 1)
            current.copy(
                blocks = current.blocks.replaceBlock(blockId) { it.withListItems(newItems) },
                activeField = newField,
                activeSelection = TextRange(0),
                pendingFocusField = newField,
            )
        }
    }

    /**
     * Backspace at the start of an empty list item: a single-item list becomes an empty
     * paragraph; otherwise a non-first item is dropped and focus moves to the previous item.
     */
    fun handleListItemBackspaceAtStart(blockId: String, itemIndex: Int) {
        val state = _uiState.value
        val index = state.blocks.indexOfFirst { it.id == blockId }
        if (index == -1) return
        val block = state.blocks[index]
        val items = block.listItems() ?: return
        // Continues only when the item exists and has no runs; a missing index gives null, which
        // is not true, so the call returns.
        if (!items.getOrNull(itemIndex)?.isEmpty().let { it == true }) return

        // A single-item list is replaced in place by an empty paragraph. An empty first item in a
        // longer list matches neither branch, and nothing changes.
        if (items.size == 1) {
            // The only item — replace the whole list with one empty paragraph.
            pushUndoSnapshot()
            val paragraph = EditorBlock.Paragraph()
            _uiState.update { current ->
                val newBlocks = current.blocks.toMutableList().apply { set(index, paragraph) }
                val newField = ActiveField.Block(paragraph.id)
                current.copy(blocks = newBlocks, activeField = newField, pendingFocusField = newField)
            }
        } else if (itemIndex > 0) {
            // Empty item in the middle/end — drop it and move focus to the previous item.
            pushUndoSnapshot()
            _uiState.update { current ->
                val newItems = items.filterIndexed { i, _ -> i != itemIndex }
                // Focus moves to the item before the removed one; activeSelection is left as it
                // was.
                val newField = ActiveField.ListItem(blockId, itemIndex - 1)
                current.copy(
                    blocks = current.blocks.replaceBlock(blockId) { it.withListItems(newItems) },
                    activeField = newField,
                    pendingFocusField = newField,
                )
            }
        }
    }

    // ---- block toolbar actions ----

    /** Converts the focused block to [type], preserving its text runs. */
    fun setBlockType(type: BlockTypeOption) {
        // Works only when a block-level field is focused; list items and table cells are ignored.
        val field = _uiState.value.activeField as? ActiveField.Block ?: return
        pushUndoSnapshot()
        _uiState.update { state ->
            state.copy(
                blocks = state.blocks.replaceBlock(field.blockId) { block ->
                    val runs = when (block) {
                        is EditorBlock.Paragraph -> block.runs
                        is EditorBlock.Heading -> block.runs
                        is EditorBlock.Blockquote -> block.runs
                        is EditorBlock.CodeBlockNode -> listOf(InlineRun(block.text))
                        else -> emptyList()
                    }
                    // A code block's text becomes one unmarked run. Any other non-text block
                    // contributes no runs and is replaced by an empty block of the chosen type
                    // with the same id.
                    when (type) {
                        BlockTypeOption.Paragraph -> EditorBlock.Paragraph(id = block.id, runs = runs)
                        is BlockTypeOption.Heading -> EditorBlock.Heading(id = block.id, level = type.level, runs = runs)
                        BlockTypeOption.Blockquote -> EditorBlock.Blockquote(id = block.id, runs = runs)
                        // Converting to a code block keeps only the plain text, so all inline
                        // marks are lost.
                        BlockTypeOption.CodeBlock -> EditorBlock.CodeBlockNode(id = block.id, text = runs.toPlainText())
                    }
                },
            )
        }
    }

    /** Removes [blockId]; the document never ends up empty. */
    fun removeBlock(blockId: String) {
        // The snapshot is pushed even when blockId matches no block, so undo then restores an
        // identical list.
        pushUndoSnapshot()
        _uiState.update { state -> state.copy(blocks = state.blocks.removeBlockById(blockId), activeField = null) }
    }

    // ---- list / table insertion ----

    fun insertList(ordered: Boolean) {
        // The new list has one empty item and goes after the focused block, or at the end when
        // nothing is focused; focus does not move to it.
        pushUndoSnapshot()
        _uiState.update { state ->
            val list = if (ordered) {
                EditorBlock.OrderedList(items = listOf(emptyList()))
            } else {
                EditorBlock.BulletList(items = listOf(emptyList()))
            }
            state.copy(blocks = state.blocks.insertAfter(state.activeField?.blockId, list))
        }
    }

    /**
     * Placed the same way as a new list; newTable supplies the initial table.
     */
    fun insertTable() {
        pushUndoSnapshot()
        _uiState.update { state ->
            state.copy(blocks = state.blocks.insertAfter(state.activeField?.blockId, newTable()))
        }
    }

    // ---- table mutation (acts on the focused table cell) ----

    fun addTableRow(after: Boolean) {
        val cell = _uiState.value.activeField as? ActiveField.TableCell ?: return
        pushUndoSnapshot()
        _uiState.update { state ->
            state.copy(
                blocks = state.blocks.replaceBlock(cell.blockId) { block ->
                    if (block !is EditorBlock.TableBlock) return@replaceBlock block
                    // The row width is taken from the first row, or 1 for a table with no rows.
                    // insertAt is clamped to 0..rows.size, so with 3 rows and the cursor in row 2,
                    // inserting after gives index 3, an append.
                    val cols = block.rows.firstOrNull()?.size ?: 1
                    val newRow = List(cols) { TableCell() }
                    val insertAt = (if (after) cell.row + 1 else cell.row).coerceIn(0, block.rows.size)
                    block.copy(rows = block.rows.toMutableList().apply { add(insertAt, newRow) })
                },
            )
        }
    }

    fun addTableColumn(after: Boolean) {
        val cell = _uiState.value.activeField as? ActiveField.TableCell ?: return
        pushUndoSnapshot()
        _uiState.update { state ->
            state.copy(
                blocks = state.blocks.replaceBlock(cell.blockId) { block ->
                    if (block !is EditorBlock.TableBlock) return@replaceBlock block
                    // Clamped to the width of the first row; every row then gets a new empty cell
                    // at the same index.
                    val insertAt = (if (after) cell.col + 1 else cell.col)
                        .coerceIn(0, block.rows.firstOrNull()?.size ?: 0)
                    block.copy(rows = block.rows.map { row ->
                        row.toMutableList().apply { add(insertAt, TableCell()) }
                    })
                },
            )
        }
    }

    fun deleteTableRow() {
        // activeField is cleared afterwards because the focused row index may no longer exist.
        val cell = _uiState.value.activeField as? ActiveField.TableCell ?: return
        pushUndoSnapshot()
        _uiState.update { state ->
            state.copy(
                blocks = state.blocks.mapNotNull { block ->
                    if (block.id != cell.blockId || block !is EditorBlock.TableBlock) return@mapNotNull block
                    if (block.rows.size <= 1) null // deleting the last row removes the whole table
                    else block.copy(rows = block.rows.filterIndexed { i, _ -> i != cell.row })
                },
                activeField = null,
            )
        }
    }

    fun deleteTableColumn() {
        // Removes the focused column index from every row; a table whose first row has one cell or
        // none is removed entirely.
        val cell = _uiState.value.activeField as? ActiveField.TableCell ?: return
        pushUndoSnapshot()
        _uiState.update { state ->
            state.copy(
                blocks = state.blocks.mapNotNull { block ->
                    if (block.id != cell.blockId || block !is EditorBlock.TableBlock) return@mapNotNull block
                    if ((block.rows.firstOrNull()?.size ?: 0) <= 1) null // deleting the last column removes the table
                    else block.copy(rows = block.rows.map { row -> row.filterIndexed { i, _ -> i != cell.col } })
                },
                activeField = null,
            )
        }
    }

    fun deleteTable() {
        // Goes through removeBlockById, so deleting a table that is the only block leaves an empty
        // paragraph.
        val cell = _uiState.value.activeField as? ActiveField.TableCell ?: return
        pushUndoSnapshot()
        _uiState.update { state ->
            state.copy(blocks = state.blocks.removeBlockById(cell.blockId), activeField = null)
        }
    }

    // ---- code block ----

    fun updateCodeText(blockId: String, text: String) {
        // Like typing, code edits are not recorded on the undo stack.
        _uiState.update { state ->
            state.copy(
                blocks = state.blocks.replaceBlock(blockId) { block ->
                    if (block is EditorBlock.CodeBlockNode) block.copy(text = text) else block
                },
            )
        }
    }

    // ---- math block ----

    fun insertMath(latex: String) {
        // The math block goes after the focused block, or at the end when nothing is focused.
        pushUndoSnapshot()
        _uiState.update { state ->
            state.copy(blocks = state.blocks.insertAfter(state.activeField?.blockId, EditorBlock.MathBlockNode(latex = latex)))
        }
    }

    fun updateMathLatex(blockId: String, latex: String) {
        // Unlike code edits, each call pushes a snapshot, so every LaTeX update is a separate undo
        // step.
        pushUndoSnapshot()
        _uiState.update { state ->
            state.copy(
                blocks = state.blocks.replaceBlock(blockId) { block ->
                    if (block is EditorBlock.MathBlockNode) block.copy(latex = latex) else block
                },
            )
        }
    }

    // ---- media upload ----

    /** Uploads an already-read image and inserts it after the focused block. */
    fun onImagePicked(fileName: String, bytes: ByteArray) {
        // The 15 MiB limit (15,728,640 bytes) is checked before any network call; a larger file
        // only sets uploadError.
        if (bytes.size > MAX_UPLOAD_BYTES) {
            _uiState.update { it.copy(uploadError = "Файл слишком большой. Максимальный размер 15 МБ.") }
            return
        }
        _uiState.update { it.copy(uploadingImage = true, uploadError = null) }
        viewModelScope.launch {
            // channelId is read when the coroutine runs, so a channel switch before this point
            // changes the upload target.
            val result = postEditorRepository.uploadMedia(_uiState.value.channelId, fileName, bytes)
            result.onSuccess { upload ->
                pushUndoSnapshot()
                _uiState.update { state ->
                    state.copy(
                        blocks = state.blocks.insertAfter(
                            state.activeField?.blockId,
                            EditorBlock.ImageBlock(src = upload.url),
                        ),
                        uploadingImage = false,
                    )
                }
            }
            result
                .onFailure { error ->
                    _uiState.update {
                        // The server's ApiException detail is shown when present, otherwise a
                        // fixed fallback message.
                        it.copy(uploadingImage = false, uploadError = (error as? ApiException)?.detail ?: "Не удалось загрузить изображение")
                    }
                }
        }
    }

    // ---- discard guard / help ----

    fun setShowDiscardConfirm(value: Boolean) {
        _uiState.update { it.copy(showDiscardConfirm = value) }
    }

    fun setShowHelp(value: Boolean) {
        _uiState.update { it.copy(showHelp = value) }
    }

    // ---- publish ----

    fun openPublishDialog() {
        _uiState.update { it.copy(showPublishDialog = true, publishError = null) }
    }

    fun dismissPublishDialog() {
        _uiState.update { it.copy(showPublishDialog = false) }
    }

    fun setPublishToTelegram(value: Boolean) {
        _uiState.update { it.copy(publishToTelegram = value) }
    }

    fun setPublishToMax(value: Boolean) {
        _uiState.update { it.copy(publishToMax = value) }
    }

    fun dismissPublishResult() {
        _uiState.update { it.copy(publishResult = null) }
    }

    fun publish() {
        // The state is captured once, so the channel, blocks and targets sent are those at the
        // moment of the call; edits made while publishing are not included.
        val state = _uiState.value
        // With no target selected, nothing happens and publishing stays unset.
        if (!state.publishToTelegram && !state.publishToMax) return
        _uiState.update { it.copy(publishing = true, publishError = null) }
        viewModelScope.launch {
            val result = postEditorRepository.publishPost(
                state.channelId,
                state.blocks.toTipTapJson(),
                state.publishToTelegram,
                state.publishToMax,
            )
            result.onSuccess { publishResult ->
                val anyOk = publishResult.tg?.ok == true || publishResult.max?.ok == true
                if (anyOk) {
                    _uiState.update { it.copy(publishing = false, showPublishDialog = false, publishResult = publishResult) }
                } else {
                    _uiState.update { it.copy(publishing = false, publishError = publishResult.combinedError()) }
                }
            }
            result
                .onFailure { error ->
                    _uiState.update {
                        it.copy(publishing = false, publishError = (error as? ApiException)?.detail ?: "Не удалось опубликовать пост")
                    }
                }
        }
    }

    private fun PublishResultDto.combinedError(): String {
        val parts = buildList {
            // Adds one line per failed target, "Telegram: " or "MAX: " followed by its error or a
            // generic word when the error is null.
            tg?.takeIf { !it.ok }?.let { add("Telegram: ${it.error ?: "ошибка"}") }
            max?.takeIf { !it.ok }?.let { add("MAX: ${it.error ?: "ошибка"}") }
        }
        // With no failed target listed, for example when both results are null, the generic
        // publish failure message is returned.
        return parts.joinToString("\n").ifEmpty { "Не удалось опубликовать пост" }
    }

    /**
     * Bullet and ordered lists share the same item shape, so the split and backspace handlers
     * treat them alike; other blocks give null.
     */
    private fun EditorBlock.listItems(): List<List<InlineRun>>? = when (this) {
        is EditorBlock.BulletList -> items
        is EditorBlock.OrderedList -> items
        else -> null
    }

    /**
     * Non-list blocks are returned unchanged, so a list-item edit cannot alter them.
     */
    private fun EditorBlock.withListItems(items: List<List<InlineRun>>): EditorBlock = when (this) {
        is EditorBlock.BulletList -> copy(items = items)
        is EditorBlock.OrderedList -> copy(items = items)
        else -> this
    }

    private companion object {
        /**
         * Caps the undo stack in pushUndoSnapshot.
         */
        const val MAX_HISTORY = 50
        const val MAX_UPLOAD_BYTES = 15 * 1024 * 1024
    }
}
