/*
 * Immutable snapshot of the post editor screen: the block document, the active field and its
 * selection, undo/redo availability, and flags for image upload, publishing, discard and help
 * dialogs. The derived getters read blocks together with activeField and activeSelection, usually
 * through runsForField, to answer toolbar questions such as which marks cover the selection or
 * what type the focused block has. Each getter falls back to an empty set, false or null when no
 * field is active, the selection is collapsed, or the field no longer resolves to runs in the
 * current blocks.
 */
package io.brivolor.android.feature.posteditor

import androidx.compose.ui.text.TextRange
import io.brivolor.android.core.network.dto.ChannelDto
import io.brivolor.android.core.network.dto.PublishResultDto

data class PostEditorUiState(
    val channelId: Int = 0,
    val channelTitle: String = "",
    val channelPhotoUrl: String? = null,
    val availableChannels: List<ChannelDto> = emptyList(),
    val blocks: List<EditorBlock> = listOf(EditorBlock.Paragraph()),
    val activeField: ActiveField? = null,
    val activeSelection: TextRange = TextRange.Zero,
    val canUndo: Boolean = false,
    val canRedo: Boolean = false,
    val uploadingImage: Boolean = false,
    val uploadError: String? = null,
    val publishing: Boolean = false,
    val publishToTelegram: Boolean = true,
    val publishToMax: Boolean = true,
    val showPublishDialog: Boolean = false,
    val publishError: String? = null,
    val publishResult: PublishResultDto? = null,
    val showDiscardConfirm: Boolean = false,
    val showHelp: Boolean = false,
    /** Field that should receive focus next. */
    val pendingFocusField: ActiveField? = null,
) {
    // ── Selection convenience ─────────────────────────────────────────────

    val hasSelection get() = !activeSelection.collapsed

    /**
     * Simple mark types active on the current selection of the active field.
     */
    val activeMarkTypes: Set<InlineMarkType>
        get() {
            val field = activeField ?: return emptySet()
            // A collapsed caret reports no marks, so marks are only reported active over a real
            // range.
            if (!hasSelection) return emptySet()
            // A field whose block or index is gone from blocks, for example after an undo,
            // resolves to null here and yields no marks.
            val runs = runsForField(blocks, field) ?: return emptySet()
            return InlineMarkType.entries.filter { type ->
                runs.isMarkActive(InlineMark.Simple(type), activeSelection.min, activeSelection.max)
            }.toSet()
        }

    val isLinkActive: Boolean
        get() {
            val field = activeField ?: return false
            // Same guards as activeMarkTypes: no active field, a collapsed selection, or
            // unresolved runs all give false.
            if (!hasSelection) return false
            val runs = runsForField(blocks, field) ?: return false
            return runs.isMarkActive(InlineMark.Link(""), activeSelection.min, activeSelection.max)
        }

    // ── Block type ────────────────────────────────────────────────────────

    /** The block type of the currently active field, or null if not in a block. */
    val currentBlockType: BlockTypeOption?
        get() {
            val block = activeField as? ActiveField.Block ?: return null
            // A block id that no longer exists in blocks yields null rather than throwing.
            val found = blocks.firstOrNull { it.id == block.blockId } ?: return null
            // Only the four text-like block kinds map to an option; lists, tables and any other
            // block kind give null, so no block type is reported for them.
            return when (found) {
                is EditorBlock.Paragraph  -> BlockTypeOption.Paragraph
                is EditorBlock.Heading    -> BlockTypeOption.Heading(found.level)
                is EditorBlock.Blockquote -> BlockTypeOption.Blockquote
                is EditorBlock.CodeBlockNode -> BlockTypeOption.CodeBlock
                else -> null
            }
        }

    /** True when the active field is inside a table cell. */
    val isActiveFieldInTable: Boolean get() = activeField is ActiveField.TableCell

    /** True when the document is a single paragraph without text. */
    val isDocEmpty: Boolean
        get() = blocks.size == 1 && (blocks[0] as? EditorBlock.Paragraph)?.runs?.isEmpty() == true
}
