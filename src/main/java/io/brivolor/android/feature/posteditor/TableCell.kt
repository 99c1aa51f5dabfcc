package io.brivolor.android.feature.posteditor

/**
 * One table cell. [runs] carries the cell's inline content.
 *
 * [colspan] / [rowspan] follow HTML's `colspan` / `rowspan` meaning;
 * defaults of 1 describe a plain, unspanned cell.
 */
data class TableCell(
    val id: String = newBlockId(),
    val runs: List<InlineRun> = emptyList(),
    val colspan: Int = 1,
    val rowspan: Int = 1,
)
