/*
 * Names the focused edit target: a whole block, one list item, or one table cell.
 */
package io.brivolor.android.feature.posteditor

sealed class ActiveField {
    /**
     * Every case carries it, so the owning block is found without matching the subtype.
     */
    abstract val blockId: String

    data class Block(
        override val blockId: String,
    ) : ActiveField()

    data class ListItem(
        override val blockId: String,
        val itemIndex: Int,
    ) : ActiveField()

    data class TableCell(
        override val blockId: String,
        val row: Int,
        val col: Int,
    ) : ActiveField()
}
