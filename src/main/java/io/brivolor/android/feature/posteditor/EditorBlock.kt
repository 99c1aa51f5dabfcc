/*
 * Models the post editor's content as a closed set of immutable block variants, each a data class
 * with its own id. Text blocks hold InlineRun lists, code and math blocks hold raw strings, lists
 * hold one run list per item, and tables hold rows of TableCell.
 */
package io.brivolor.android.feature.posteditor

/**
 * Block-level model for the post editor.
 *
 * Every block owns an [id]. The items of a list and the cells of a table
 * hold their own [InlineRun] lists.
 */
sealed class EditorBlock {
    /**
     * Each variant defaults this to newBlockId(), and copy() keeps the current id. Equality
     * compares ids too, so blocks with the same content but different ids are unequal.
     */
    abstract val id: String

    data class Paragraph(
        override val id: String = newBlockId(),
        val runs: List<InlineRun> = emptyList(),
    ) : EditorBlock()

    /**
     * Level has no default and is not range-checked here, so any Int is accepted.
     */
    data class Heading(
        override val id: String = newBlockId(),
        val level: Int,
        val runs: List<InlineRun> = emptyList(),
    ) : EditorBlock()

    data class Blockquote(
        override val id: String = newBlockId(),
        val runs: List<InlineRun> = emptyList(),
    ) : EditorBlock()

    data class CodeBlockNode(
        override val id: String = newBlockId(),
        val text: String = "",
        val language: String? = null,
    ) : EditorBlock()

    data class MathBlockNode(
        override val id: String = newBlockId(),
        val latex: String = "",
    ) : EditorBlock()

    /**
     * Each inner list is one item's runs, and an empty outer list is allowed.
     */
    data class BulletList(
        override val id: String = newBlockId(),
        val items: List<List<InlineRun>>,
    ) : EditorBlock()

    data class OrderedList(
        override val id: String = newBlockId(),
        val items: List<List<InlineRun>>,
    ) : EditorBlock()

    /**
     * Rows are not checked to have equal lengths.
     */
    data class TableBlock(
        override val id: String = newBlockId(),
        val rows: List<List<TableCell>>,
    ) : EditorBlock()

    data class ImageBlock(
        override val id: String = newBlockId(),
        val src: String,
    ) : EditorBlock()
}
