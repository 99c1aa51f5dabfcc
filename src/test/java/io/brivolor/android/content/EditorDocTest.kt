/*
 * Plain JVM unit tests of the post editor's document model, with no app running. One test checks
 * that toTipTapJson writes every block kind, including empty ones. The others check the run
 * functions replaceRange, sliceRuns and toggleMark, which split and merge InlineRun lists by their
 * marks.
 */
package io.brivolor.android.content

import io.brivolor.android.feature.posteditor.EditorBlock
import io.brivolor.android.feature.posteditor.InlineMark
import io.brivolor.android.feature.posteditor.InlineMarkType.BOLD
import io.brivolor.android.feature.posteditor.InlineMarkType.ITALIC
import io.brivolor.android.feature.posteditor.InlineRun
import io.brivolor.android.feature.posteditor.TableCell
import io.brivolor.android.feature.posteditor.replaceRange
import io.brivolor.android.feature.posteditor.sliceRuns
import io.brivolor.android.feature.posteditor.toTipTapJson
import io.brivolor.android.feature.posteditor.toggleMark
import org.junit.Assert.assertEquals
import org.junit.Test

/** The editor's document rules: its TipTap JSON and the run algebra that typing and marks go through. */
class EditorDocTest {
    /**
     * b builds a run marked bold and t a run with no marks; the assertions below compare whole run
     * lists built from them.
     */
    private val bold = InlineMark.Simple(BOLD)
    private fun b(text: String) = InlineRun(text, setOf(bold))
    private fun t(text: String) = InlineRun(text)

    @Test
    fun theDocumentIsWrittenAsTipTapJson() {
        // Each block kind appears once. Some are deliberately empty: a paragraph with no runs, a
        // code block with empty text and a list item with no runs.
        val doc = listOf(
            EditorBlock.Heading(level = 2, runs = listOf(b("Hi "), InlineRun("site", setOf(InlineMark.Link("https://a.example"))))),
            EditorBlock.Paragraph(),
            EditorBlock.Blockquote(runs = listOf(t("q"))),
            EditorBlock.CodeBlockNode(text = "", language = "kotlin"),
            EditorBlock.OrderedList(items = listOf(listOf(t("one")), emptyList())),
            EditorBlock.TableBlock(rows = listOf(listOf(TableCell(runs = listOf(t("c")), colspan = 2)))),
            EditorBlock.MathBlockNode(latex = "x^2"),
            EditorBlock.ImageBlock(src = "https://m.example/1.png"),
        )
        // text and para build the expected JSON for a text node and a paragraph; para("") is a
        // paragraph with no content key.
        val text = { s: String -> """{"type":"text","text":"$s"}""" }
        val para = { inner: String -> """{"type":"paragraph"$inner}""" }
        // Empty parts are left out rather than written as empty arrays: the bare paragraph and the
        // code block have no content, and the empty list item still holds one bare paragraph.
        // Blockquote, list-item and table-cell runs are wrapped in a paragraph, and a cell writes
        // rowspan 1 beside its colspan 2.
        assertEquals(
            """{"type":"doc","content":[""" +
                """{"type":"heading","attrs":{"level":2},"content":[{"type":"text","text":"Hi ","marks":[{"type":"bold"}]},""" +
                """{"type":"text","text":"site","marks":[{"type":"link","attrs":{"href":"https://a.example"}}]}]},""" +
                para("") + "," +
                """{"type":"blockquote","content":[${para(""","content":[${text("q")}]""")}]},""" +
                """{"type":"codeBlock","attrs":{"language":"kotlin"}},""" +
                """{"type":"orderedList","content":[{"type":"listItem","content":[${para(""","content":[${text("one")}]""")}]},""" +
                """{"type":"listItem","content":[${para("")}]}]},""" +
                """{"type":"table","content":[{"type":"tableRow","content":[{"type":"tableCell","attrs":{"colspan":2,"rowspan":1},""" +
                """"content":[${para(""","content":[${text("c")}]""")}]}]}]},""" +
                """{"type":"math","attrs":{"latex":"x^2"}},""" +
                """{"type":"image","attrs":{"src":"https://m.example/1.png"}}]}""",
            doc.toTipTapJson().toString(),
        )
    }

    @Test
    fun typedTextArrivesPlainAndDeletingAcrossRunsRejoinsEqualMarks() {
        // replaceRange receives the runs' old text and the new text. Here the inserted X arrives
        // as a plain run and splits bold abcd into ab and cd.
        assertEquals(listOf(b("ab"), t("X"), b("cd")), listOf(b("abcd")).replaceRange("abcd", "abXcd"))
        // Deleting the plain b leaves two bold neighbours, which merge into one bold ac.
        assertEquals(listOf(b("ac")), listOf(b("a"), t("b"), b("c")).replaceRange("abc", "ac"))
        // A repeated letter: the edit is found at the end, not inside the prefix.
        assertEquals(listOf(b("aa"), t("a")), listOf(b("aa")).replaceRange("aa", "aaa"))
        // sliceRuns(1, 3) takes characters 1 and 2 across the run boundary, keeping each
        // character's marks: b stays bold and c stays plain.
        assertEquals(listOf(b("b"), t("c")), listOf(b("ab"), t("cd")).sliceRuns(1, 3))
    }

    @Test
    fun aMarkIsAddedUnlessEveryCoveredRunHasItAndOneLinkReplacesAnother() {
        // The range is start-inclusive and end-exclusive: 0 to 5 covers exactly hello.
        val once = listOf(t("hello world")).toggleMark(bold, 0, 5)
        assertEquals(listOf(b("hello"), t(" world")), once)
        // Range 3 to 11 covers lo world, and part of it is plain, so bold is added; the two bold
        // runs then merge into one.
        val all = once.toggleMark(bold, 3, 11)
        assertEquals(listOf(b("hello world")), all)
        // The single space at 5 to 6 is already bold everywhere, so the toggle removes bold there
        // only.
        assertEquals(listOf(b("hello"), t(" "), b("world")), all.toggleMark(bold, 5, 6))
        val italicBold = InlineRun("hi", setOf(bold, InlineMark.Simple(ITALIC)))
        // Removing italic leaves the run's other mark, bold, in place.
        assertEquals(listOf(b("hi")), listOf(italicBold).toggleMark(InlineMark.Simple(ITALIC), 0, 2))
        val linked = listOf(InlineRun("go", setOf(InlineMark.Link("https://old.example"))))
        // Every covered run already has a link, so toggling a Link whose href differs still
        // removes the link and leaves plain text.
        assertEquals(listOf(t("go")), linked.toggleMark(InlineMark.Link(""), 0, 2))
    }
}
