/*
 * Drives the post editor both through the UI and through PostEditorViewModel directly. It covers
 * building blocks by typing, Enter and Backspace at a field's start, toolbar inserts, table row
 * and column edits, formulas, and the undo limit. It also covers the close and publish guards and
 * the publish outcome for each messenger. vm and blocks are looked up again on every read, so
 * assertions see the current state.
 */
package io.brivolor.android.content

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextInputSelection
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.text.TextRange
import io.brivolor.android.feature.posteditor.ActiveField
import io.brivolor.android.feature.posteditor.EditorBlock
import io.brivolor.android.feature.posteditor.InlineMark
import io.brivolor.android.feature.posteditor.InlineMarkType
import io.brivolor.android.feature.posteditor.InlineRun
import io.brivolor.android.feature.posteditor.PostEditorViewModel
import io.brivolor.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PostEditorTest : ChannelTest() {

    /**
     * A getter, so each access finds the editor on top again through screenViewModel and never
     * holds an earlier instance.
     */
    private val vm get() = screenViewModel(PostEditorViewModel::class.java)
    private val blocks get() = vm.uiState.value.blocks

    /**
     * The i-th editable text node; indexes follow the screen and shift as blocks are added or
     * removed.
     */
    private fun field(i: Int) = compose.onAllNodes(hasSetTextAction())[i]

    private fun type(i: Int, text: String) {
        // performTextReplacement swaps the field's whole text, and settle lets the view model's
        // update reach the screen before the next step.
        field(i).performTextReplacement(text)
        app.settle()
    }

    /** The caret to the start of field [i], then Backspace. */
    private fun backspaceAtStart(i: Int) {
        field(i).requestFocus()
        field(i).performTextInputSelection(TextRange(0))
        field(i).performKeyInput { pressKey(Key.Backspace) }
        app.settle()
    }

    // The toolbar's icons carry no label: counted from its end (image, formula, table, numbered
    // list, bullets), the mark icons before them while text is selected.
    private fun toolbar(fromEnd: Int) = app.tapIcon(-1 - fromEnd)

    /**
     * The first tap opens the publish dialog. The last clickable node with the same label is the
     * dialog's confirm button, which the first tap's label match would not reach.
     */
    private fun publish() {
        app.tap("Опубликовать")
        compose.onAllNodes(hasText("Опубликовать") and hasClickAction()).onLast().performClick()
        app.settle()
    }

    private fun openEditor() = openFromChannel("Создать пост")

    @Test
    fun aPostOfEveryBlockKindGoesToBothMessengersOfTheChosenChannelAndIntoItsHistory() {
        startLoggedIn()
        connectChannel("technews")
        connectChannel("devnotes")
        app.tap("technews")
        app.tap("Создать пост")
        // Typing the text first without the break means the next replacement differs only by the
        // inserted newline.
        type(0, "ЗаголовокОсновной текст")
        type(0, "Заголовок\nОсновной текст") // Enter splits the paragraph
        field(0).requestFocus()
        // With field 0 focused, these two taps make it a heading, as blocks[0] is later asserted.
        app.tap("Текст")
        app.tap("Заголовок 2")
        type(1, "Основной текстМудрость")
        type(1, "Основной текст\nМудрость")
        field(2).requestFocus()
        app.tap("Текст")
        app.tap("Цитата")
        type(2, "Мудростьx = 1")
        type(2, "Мудрость\nx = 1")
        field(3).requestFocus()
        app.tap("Текст")
        app.tap("Код")
        // The selection 0 to 8 covers the word Основной, which toolbar(11) makes bold, as the
        // assertion below expects.
        field(1).performTextInputSelection(TextRange(0, 8))
        app.settle()
        toolbar(11) // bold
        field(1).performTextInputSelection(TextRange(8))
        app.settle()
        toolbar(0) // an image, after the focused paragraph
        app.pick(tempFile("photo.png", ByteArray(2048) { it.toByte() }))
        toolbar(4) // bullets, after the focused paragraph
        type(2, "первыйвторой")
        type(2, "первый\nвторой") // Enter splits the item
        toolbar(2) // table, after the list
        field(5).requestFocus()
        app.tap("+ строка снизу")
        app.tap("+ столбец справа")
        type(5, "A1")

        // The image and then the list both went in right after the paragraph, so the list ends up
        // ahead of the image. The table follows the list, and the quote and code block, made
        // earlier, come last.
        assertEquals(
            listOf("Heading", "Paragraph", "BulletList", "TableBlock", "ImageBlock", "Blockquote", "CodeBlockNode"),
            blocks.map { it::class.simpleName },
        )
        assertEquals(listOf(InlineRun("Основной", setOf(InlineMark.Simple(InlineMarkType.BOLD))), InlineRun(" текст")), (blocks[1] as EditorBlock.Paragraph).runs)
        assertEquals(2, (blocks[2] as EditorBlock.BulletList).items.size)
        // A new table is 3 by 3; one added row and one added column make four rows of four.
        assertEquals(listOf(4, 4, 4, 4), (blocks[3] as EditorBlock.TableBlock).rows.map { it.size })
        // The picked file is uploaded, and the block keeps the server's media URL rather than the
        // local file.
        assertTrue((blocks[4] as EditorBlock.ImageBlock).src.startsWith("https://service.example/media/"))

        app.tap("technews") // the channel switch
        app.tap("devnotes")
        publish()
        assertTrue(app.texts().toString(), app.shows("Пост опубликован"))
        app.tap("Открыть в MAX")
        app.tap("Открыть")
        // The post went to devnotes, picked in the channel switch, although the editor was opened
        // from technews.
        assertEquals("https://max.ru/devnotes/1", app.started.last().dataString)
        app.tap("Готово")
        app.tap("devnotes")
        app.tap("История")
        assertTrue(app.texts().toString(), app.shows("Основной текст"))
    }

    @Test
    fun enterSplitsAndBackspaceAtTheStartJoinsBlocksAndListItems() {
        openEditor()
        type(0, "ab")
        type(0, "a\nb")
        // The newline splits one paragraph into two blocks.
        assertEquals(2, blocks.size)
        // Backspace at the start of the second paragraph joins it back into the first.
        backspaceAtStart(1)
        assertEquals("ab", (blocks.single() as EditorBlock.Paragraph).runs.joinToString("") { it.text })

        field(0).requestFocus()
        // The numbered list goes in after the focused paragraph, so its first item is field 1.
        toolbar(3) // numbered list
        type(1, "xy")
        type(1, "x\ny")
        type(2, "")
        // An empty, non-only item is removed by Backspace at its start, leaving the item x.
        backspaceAtStart(2) // an empty item goes
        assertEquals(listOf(listOf(InlineRun("x"))), (blocks[1] as EditorBlock.OrderedList).items)
        type(1, "")
        // A single empty item turns the list into a paragraph, so two paragraphs remain.
        backspaceAtStart(1) // the only item, empty: the list becomes a paragraph
        assertEquals(listOf("Paragraph", "Paragraph"), blocks.map { it::class.simpleName })
    }

    @Test
    fun tableRowsAndColumnsGoBesideTheFocusedCellAndTheLastRowTakesTheTable() {
        openEditor()
        toolbar(2)
        val table = blocks.last() as EditorBlock.TableBlock
        val cell = { r: Int, c: Int -> ActiveField.TableCell(table.id, r, c) }
        fun rows() = (blocks.last() as EditorBlock.TableBlock).rows
        // The focus sets which cell the row and column actions act on.
        vm.onFieldFocused(cell(1, 1))
        // A row inserted above row 1 moves the old row 1 to index 2, and a column inserted right
        // of column 1 moves the old column 2 to index 3.
        vm.addTableRow(after = false)
        vm.addTableColumn(after = true)
        assertEquals(table.rows[0][1].id, rows()[0][1].id)
        assertEquals(table.rows[1][1].id, rows()[2][1].id) // the new row is above
        assertEquals(table.rows[0][2].id, rows()[0][3].id) // the new column is right
        vm.onFieldFocused(cell(0, 0))
        vm.deleteTableColumn()
        vm.onFieldFocused(cell(0, 0))
        // Deleting column 0 and row 0 turns the 4 by 4 table into 3 by 3 and moves the old cell
        // (1,1), which was at (2,1), to (1,0).
        vm.deleteTableRow()
        assertEquals(listOf(3, 3, 3), rows().map { it.size })
        assertEquals(table.rows[1][1].id, rows()[1][0].id)
        // Two more deletions leave one row; deleting that last row removes the whole table block.
        repeat(2) {
            vm.onFieldFocused(cell(0, 0))
            vm.deleteTableRow()
        }
        vm.onFieldFocused(cell(0, 0))
        vm.deleteTableRow()
        assertTrue("the table is gone", blocks.none { it is EditorBlock.TableBlock })
    }

    @Test
    fun aFormulaIsDrawnByJLaTeXMathAndATapOnItEditsIt() {
        openEditor()
        toolbar(1)
        app.type("Формула (LaTeX)", "x^2")
        app.tap("Вставить")
        app.tap("Формула") // the drawn formula; its source alone shows until it draws
        app.type("Формула (LaTeX)", "\\frac{1}{2}")
        app.tap("Вставить")
        assertEquals("\\frac{1}{2}", (blocks.last() as EditorBlock.MathBlockNode).latex)
        // The formula is drawn rather than shown as text, so no part of its LaTeX source appears
        // in the screen's texts.
        assertTrue(app.texts().toString(), app.lacks("frac"))
    }

    @Test
    fun undoAndRedoStepThroughEditsAndOnlyTheLastFiftyAreKept() {
        openEditor()
        type(0, "жирный")
        field(0).performTextInputSelection(TextRange(0, 6))
        app.settle()
        toolbar(11)
        val boldRuns = (blocks[0] as EditorBlock.Paragraph).runs
        // Undo removes the bold and leaves the plain run; redo brings back the same bolded runs.
        app.tap("Отменить")
        assertEquals(listOf(InlineRun("жирный")), (blocks[0] as EditorBlock.Paragraph).runs)
        app.tap("Повторить")
        assertEquals(boldRuns, (blocks[0] as EditorBlock.Paragraph).runs)

        repeat(4) { vm.insertList(ordered = false) }
        val afterFive = blocks
        // These fifty edits fill the kept history, so the sixty undos below stop at afterFive, the
        // state before them.
        repeat(50) { vm.insertList(ordered = true) }
        assertFalse("a new edit clears redo", vm.uiState.value.canRedo)
        repeat(60) { vm.undo() }
        assertEquals(afterFive, blocks)
    }

    @Test
    fun theGuardsHelpAndTheImageLimit() {
        openEditor()
        // With nothing typed, back closes the editor at once and no dialog appears.
        app.back()
        assertTrue("an empty post closes at once", app.shows("Ваши подключения"))
        app.tap("technews")
        app.tap("Создать пост")
        type(0, "черновик")
        app.tap("Что это за инструмент?")
        assertTrue(app.shows("Стрелки вверху отменяют и повторяют правки."))
        app.tap("Понятно")

        toolbar(0)
        // One byte over 15 MB is refused with the size message, and no image block is added.
        app.pick(tempFile("big.jpg", ByteArray(15 * 1024 * 1024 + 1)))
        assertTrue(app.texts().toString(), app.shows("Файл слишком большой. Максимальный размер 15 МБ."))
        assertTrue(blocks.none { it is EditorBlock.ImageBlock })

        app.tap("Опубликовать")
        // Both targets are switched off before confirming, and vm.publish is then called directly
        // as well; neither route publishes.
        app.tap("Опубликовать в Telegram")
        app.tap("Опубликовать в MAX")
        compose.onAllNodes(hasText("Опубликовать") and hasClickAction()).onLast().performClick()
        app.settle()
        vm.publish()
        app.settle()
        assertFalse("no target, no publish", vm.uiState.value.publishing || app.shows("Пост опубликован"))
        app.tap("Отмена")

        // With a draft present, the editor asks before closing; "Вернуться" keeps the draft as it
        // was.
        app.tap("Назад")
        assertTrue(app.shows("Отменить пост?"))
        app.tap("Вернуться")
        assertEquals("черновик", (blocks[0] as EditorBlock.Paragraph).runs.single().text)
        app.back()
        // The last clickable "Отменить" is the confirm dialog's button, which discards the draft
        // and leaves the editor.
        compose.onAllNodes(hasText("Отменить") and hasClickAction()).onLast().performClick()
        app.settle()
        assertTrue(app.texts().toString(), app.shows("Ваши подключения"))
    }

    @Test
    fun aRefusingMessengerIsNamedOnTheResultAndTwoRefusalsGiveTheCombinedError() {
        openEditor()
        type(0, "Цитата дня")
        field(0).requestFocus()
        app.tap("Текст")
        // Making the text a quote checks that a post whose only block is a quote counts as not
        // empty.
        app.tap("Цитата") // a post of one quote is not empty
        StandInServer.messengerRefuses("tg", "бот не администратор")
        publish()
        assertTrue(app.texts().toString(), app.shows("Telegram: бот не администратор"))
        // Only Telegram refused, so the MAX result still offers its link.
        assertTrue(app.shows("Открыть в MAX"))
        app.tap("Готово")
        app.tap("technews")
        app.tap("Создать пост")
        type(0, "второй")
        // The Telegram refusal set earlier still holds on the server, so this time both messengers
        // refuse.
        StandInServer.messengerRefuses("max", "канал не найден")
        publish()
        // The two errors are joined by a newline, Telegram first and then MAX.
        assertEquals("Telegram: бот не администратор\nMAX: канал не найден", vm.uiState.value.publishError)
        assertTrue(app.shows("MAX: канал не найден"))
    }
}
