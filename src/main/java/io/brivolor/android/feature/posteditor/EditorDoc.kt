/*
 * Edits rich text held as lists of InlineRun, whose texts joined in order form the visible
 * composition string, and serializes editor blocks to TipTap document JSON. Edits address that
 * string by half-open offsets: replaceRange diffs old and new text, then calls deleteRange and
 * insertPlainAt. toggleMark first scans coverage, then rewrites marks through mapMarksInRange.
 * Every edit ends in mergeAdjacentSameMarks, so results drop empty runs and join equal-mark
 * neighbours. No function mutates its receiver. Serialization runs from toTipTapJson through the
 * per-block toJson branch down to the run-level toJson, which emits text nodes.
 */
package io.brivolor.android.feature.posteditor

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import java.util.UUID

/**
 * Each call returns a fresh random UUID string, so block ids do not depend on position or content.
 */
internal fun newBlockId(): String = UUID.randomUUID().toString()

/** Concatenated visible text of the runs (the composition's coordinate). */
internal fun List<InlineRun>.toPlainText(): String = buildString { this@toPlainText.forEach { append(it.text) } }

/**
 * The nested List builders create a separate TableCell for every slot; the defaults give 3 rows of
 * 3 cells.
 */
internal fun newTable(rows: Int = 3, cols: Int = 3): EditorBlock.TableBlock =
    EditorBlock.TableBlock(
        rows = List(rows) { List(cols) { TableCell() } },
    )

// ── Inline-run algebra ──
//
// All ranges are [start, end) offsets into the concatenated visible text.
// Run algebra splits runs by slicing substrings of their texts, so the
// concatenation is preserved automatically.

/** The runs covering [start, end), cut down to that range; empty for empty ranges. */
internal fun List<InlineRun>.sliceRuns(
    start: Int,
    end: Int,
): List<InlineRun> {
    // An empty or inverted range returns no runs.
    if (start >= end) return emptyList()
    val out = mutableListOf<InlineRun>()
    var offset = 0
    for (run in this) {
        val runEnd = offset + run.text.length
        // This is the half-open overlap test. A run that only touches the range at an edge is
        // skipped. For example, with runs "ab" and "cd", the range [1,3) yields "b" and "c", each
        // keeping its run's marks.
        if (runEnd > start && offset < end) {
            // Clamping turns the global range into offsets local to this run, so ranges that run
            // past either end cut cleanly.
            val lo = (start - offset).coerceIn(0, run.text.length)
            val hi = (end - offset).coerceIn(0, run.text.length)
            // Empty runs can pass the overlap test, but the lo < hi check keeps them out of the
            // result.
            if (lo < hi) out += run.copy(text = run.text.substring(lo, hi))
        }
        offset = runEnd
    }
    return out
}

/** Toggle [mark] over [start, end): remove when every covered run already carries it, else add. */
internal fun List<InlineRun>.toggleMark(
    mark: InlineMark,
    start: Int,
    end: Int,
): List<InlineRun> {
    if (start >= end) return this
    // anyCovered guards the case where no run overlaps, such as a range past the text end. In that
    // case allCovered stays true, yet the mark is not treated as present.
    var anyCovered = false
    var allCovered = true
    var offset = 0
    for (run in this) {
        val runEnd = offset + run.text.length
        if (runEnd > start && offset < end) {
            anyCovered = true
            // A mark counts as present when any run mark is sameKindAs it, not only when it is
            // equal to it.
            if (run.marks.none { it.sameKindAs(mark) }) allCovered = false
        }
        offset = runEnd
    }
    val remove = anyCovered && allCovered
    return mapMarksInRange(start, end) { marks ->
        val stripped = marks.filterNot { it.sameKindAs(mark) }.toSet()
        if (remove) stripped else stripped + mark
    }.mergeAdjacentSameMarks()
}

/** True when every run overlapping [start, end) already carries [mark]. */
internal fun List<InlineRun>.isMarkActive(
    mark: InlineMark,
    start: Int,
    end: Int,
): Boolean {
    // An empty range reports inactive. If no run overlaps, covered stays false and the result is
    // also false.
    if (start >= end) return false
    var covered = false
    var offset = 0
    for (run in this) {
        val runEnd = offset + run.text.length
        if (runEnd > start && offset < end) {
            if (run.marks.none { it.sameKindAs(mark) }) return false
            covered = true
        }
        offset = runEnd
    }
    return covered
}

/** Rebuild the runs covering [start, end) with their marks transformed. */
private fun List<InlineRun>.mapMarksInRange(
    start: Int,
    end: Int,
    transform: (Set<InlineMark>) -> Set<InlineMark>,
): List<InlineRun> {
    if (start >= end) return this
    val out = mutableListOf<InlineRun>()
    var offset = 0
    for (run in this) {
        val runEnd = offset + run.text.length
        // Runs outside the range are passed through untouched.
        if (runEnd <= start || offset >= end) {
            out += run
        } else {
            val lo = (start - offset).coerceIn(0, run.text.length)
            val hi = (end - offset).coerceIn(0, run.text.length)
            // A partly covered run splits into head, middle and tail, and only the middle gets
            // transformed marks. For example, "hello" at offset 0 with range [1,3) gives "h", then
            // "el" with new marks, then "lo".
            if (lo > 0) out += run.copy(text = run.text.substring(0, lo))
            val middle = run.text.substring(lo, hi)
            if (middle.isNotEmpty()) {
                out += run.copy(text = middle, marks = transform(run.marks))
            }
            if (hi < run.text.length) out += run.copy(text = run.text.substring(hi))
        }
        offset = runEnd
    }
    return out
}

/**
 * This pass drops empty runs and concatenates consecutive runs whose mark sets are equal. It
 * undoes the fragmentation left by the splits in the other edit functions.
 */
private fun List<InlineRun>.mergeAdjacentSameMarks(): List<InlineRun> {
    if (isEmpty()) return this
    val out = mutableListOf<InlineRun>()
    for (run in this) {
        if (run.text.isEmpty()) continue
        val last = out.lastOrNull()
        if (last != null && last.marks == run.marks) {
            out[out.lastIndex] = last.copy(text = last.text + run.text)
        } else {
            out += run
        }
    }
    return out
}

private fun List<InlineRun>.deleteRange(
    start: Int,
    end: Int,
): List<InlineRun> {
    // Only the covered middle of each run is dropped. The merge at the end joins the surviving
    // pieces on either side when their marks match.
    if (start >= end) return this
    val out = mutableListOf<InlineRun>()
    var offset = 0
    for (run in this) {
        val runEnd = offset + run.text.length
        if (runEnd <= start || offset >= end) {
            out += run
        } else {
            val lo = (start - offset).coerceIn(0, run.text.length)
            val hi = (end - offset).coerceIn(0, run.text.length)
            val head = run.text.substring(0, lo)
            val tail = run.text.substring(hi)
            if (head.isNotEmpty()) out += run.copy(text = head)
            if (tail.isNotEmpty()) out += run.copy(text = tail)
        }
        offset = runEnd
    }
    return out.mergeAdjacentSameMarks()
}

/**
 * Insert [text] as an unmarked run at composition offset [pos], splitting
 * the run that covers [pos]. An offset equal to the end of the last run
 * inserts after it; an offset that no run covers appends at the end.
 * Adjacent runs with equal marks are merged afterwards.
 */
private fun List<InlineRun>.insertPlainAt(
    pos: Int,
    text: String,
): List<InlineRun> {
    if (text.isEmpty()) return this
    // An empty run list becomes a single plain run holding the text.
    if (isEmpty()) return listOf(InlineRun(text))
    val out = mutableListOf<InlineRun>()
    var inserted = false
    var offset = 0
    forEachIndexed { index, run ->
        val runEnd = offset + run.text.length
        val isLast = index == lastIndex
        // An offset on a boundary between two runs is covered by the later run, because the
        // earlier one needs pos < runEnd. With runs "ab" and "cd", pos 2 inserts before "cd". Only
        // the last run accepts pos equal to its end.
        val covers = (offset <= pos && pos < runEnd) || (isLast && pos == runEnd)
        if (!inserted && covers) {
            val lo = (pos - offset).coerceIn(0, run.text.length)
            val head = run.text.substring(0, lo)
            val tail = run.text.substring(lo)
            if (head.isNotEmpty()) out += run.copy(text = head)
            // The inserted run carries no marks, so it merges only with unmarked neighbours.
            out += InlineRun(text)
            if (tail.isNotEmpty()) out += run.copy(text = tail)
            inserted = true
        } else {
            out += run
        }
        offset = runEnd
    }
    // A negative offset, or one past the end, is covered by no run and lands at the end.
    if (!inserted) out += InlineRun(text)
    return out.mergeAdjacentSameMarks()
}

/**
 * Reconcile a single composition edit into the runs: the edit is the
 * common-prefix / common-suffix diff of [oldText] vs [newText], splicing
 * the changed middle as plain runs. Exact for single contiguous edits
 * (typing, deleting, replacing a selection).
 */
internal fun List<InlineRun>.replaceRange(
    oldText: String,
    newText: String,
): List<InlineRun> {
    // The prefix and suffix scans find the single changed span. The suffix scan is bounded by
    // shorter - prefix, so the two never overlap. For example, old "abcd" and new "abXd" give
    // prefix 2 and suffix 1, so [2,3) is deleted and "X" is inserted at 2. With old "aa" and new
    // "aaa", the suffix is 0 and "a" is inserted at 2.
    if (oldText == newText) return this
    val shorter = minOf(oldText.length, newText.length)
    var prefix = 0
    while (prefix < shorter && oldText[prefix] == newText[prefix]) prefix++
    var suffix = 0
    while (suffix < shorter - prefix &&
        oldText[oldText.length - 1 - suffix] == newText[newText.length - 1 - suffix]
    ) {
        suffix++
    }
    val oldEnd = oldText.length - suffix
    val inserted = newText.substring(prefix, newText.length - suffix)
    // Deleting first is sound because text before prefix is unchanged, so prefix stays a valid
    // insert offset after the deletion.
    return deleteRange(prefix, oldEnd).insertPlainAt(prefix, inserted)
}

/** Convert the model to TipTap document JSON. */
internal fun List<EditorBlock>.toTipTapJson(): JsonElement =
    buildJsonObject {
        // The root doc node lists one child per block, in model order.
        put("type", "doc")
        putJsonArray("content") {
            this@toTipTapJson.forEach { add(it.toJson()) }
        }
    }

private fun EditorBlock.toJson(): JsonElement =
    when (this) {
        is EditorBlock.Paragraph ->
            buildJsonObject {
                put("type", "paragraph")
                // An empty paragraph is emitted with no content key at all, rather than an empty
                // array.
                if (runs.isNotEmpty()) put("content", runs.toJson())
            }
        is EditorBlock.Heading ->
            buildJsonObject {
                put("type", "heading")
                // The heading level goes into attrs.
                put("attrs", buildJsonObject { put("level", level) })
                if (runs.isNotEmpty()) put("content", runs.toJson())
            }
        is EditorBlock.BulletList ->
            buildJsonObject {
                put("type", "bulletList")
                putJsonArray("content") {
                    // Each list item is a run list, wrapped by listItemJson into a listItem
                    // holding one paragraph.
                    items.forEach { add(listItemJson(it)) }
                }
            }
        is EditorBlock.OrderedList ->
            buildJsonObject {
                put("type", "orderedList")
                putJsonArray("content") {
                    items.forEach { add(listItemJson(it)) }
                }
            }
        is EditorBlock.TableBlock ->
            buildJsonObject {
                put("type", "table")
                putJsonArray("content") {
                    rows.forEach { cells -> add(tableRowJson(cells)) }
                }
            }
        is EditorBlock.ImageBlock ->
            buildJsonObject {
                put("type", "image")
                put("attrs", buildJsonObject { put("src", src) })
            }
        is EditorBlock.Blockquote ->
            buildJsonObject {
                put("type", "blockquote")
                putJsonArray("content") {
                    // All of the blockquote's runs go into a single paragraph child.
                    add(
                        buildJsonObject {
                            put("type", "paragraph")
                            if (runs.isNotEmpty()) put("content", runs.toJson())
                        },
                    )
                }
            }
        is EditorBlock.CodeBlockNode ->
            buildJsonObject {
                put("type", "codeBlock")
                // attrs is written only when a language is set.
                language?.let { put("attrs", buildJsonObject { put("language", it) }) }
                // The code text becomes one unmarked text node, which is omitted when the text is
                // empty.
                if (text.isNotEmpty()) {
                    putJsonArray("content") {
                        add(
                            buildJsonObject {
                                put("type", "text")
                                put("text", text)
                            },
                        )
                    }
                }
            }
        is EditorBlock.MathBlockNode ->
            buildJsonObject {
                put("type", "math")
                // A math block carries only its latex in attrs and has no content.
                put("attrs", buildJsonObject { put("latex", latex) })
            }
    }

// List items hold block content; the editor keeps items single-paragraph.
private fun listItemJson(runs: List<InlineRun>): JsonObject =
    buildJsonObject {
        put("type", "listItem")
        putJsonArray("content") {
            add(
                buildJsonObject {
                    put("type", "paragraph")
                    if (runs.isNotEmpty()) put("content", runs.toJson())
                },
            )
        }
    }

private fun tableRowJson(
    cells: List<TableCell>,
): JsonObject =
    buildJsonObject {
        put("type", "tableRow")
        putJsonArray("content") {
            cells.forEach { add(tableCellJson(it)) }
        }
    }

private fun tableCellJson(
    cell: TableCell,
): JsonObject =
    buildJsonObject {
        put("type", "tableCell")
        // Cells spanning one row and one column get no attrs. Otherwise colspan and rowspan are
        // both written.
        if (cell.colspan != 1 || cell.rowspan != 1) {
            put("attrs", buildJsonObject {
                put("colspan", cell.colspan)
                put("rowspan", cell.rowspan)
            })
        }
        // Cell content is always a single paragraph child.
        putJsonArray("content") {
            add(
                buildJsonObject {
                    put("type", "paragraph")
                    if (cell.runs.isNotEmpty()) put("content", cell.runs.toJson())
                },
            )
        }
    }

/**
 * Each run becomes one text node, in run order. The marks array is written only for marked runs,
 * in the set's iteration order.
 */
private fun List<InlineRun>.toJson(): JsonElement =
    buildJsonArray {
        for (run in this@toJson) {
            add(
                buildJsonObject {
                    put("type", "text")
                    put("text", run.text)
                    if (run.marks.isNotEmpty()) {
                        putJsonArray("marks") {
                            run.marks.forEach { mark ->
                                add(
                                    buildJsonObject {
                                        put("type", mark.jsonType)
                                        // Only Link marks carry attrs, holding their href.
                                        if (mark is InlineMark.Link) {
                                            put("attrs", buildJsonObject { put("href", mark.href) })
                                        }
                                    },
                                )
                            }
                        }
                    }
                },
            )
        }
    }
