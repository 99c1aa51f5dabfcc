package io.brivolor.android.feature.posteditor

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
    // With no else branch, this when must cover every ActiveField subtype. Code blocks have no
    // runs here, so they report no inline marks.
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
            // A stale row or column index, or a missing rows list, gives null instead of throwing.
            val table = block as? EditorBlock.TableBlock ?: return null
            table.rows?.getOrNull(field.row)?.getOrNull(field.col)?.runs
        }
    }
}
