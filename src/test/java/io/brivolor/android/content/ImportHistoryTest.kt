/*
 * Checks importing a Telegram Desktop export from a channel's options. A picked result.json is
 * analysed into a price, started, and polled until finished. A price above the balance offers a
 * top-up. A missing file, a wrong file name and JSON that is not an export are each turned away.
 */
package io.brivolor.android.content

import io.brivolor.android.feature.importhistory.ImportHistoryViewModel
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ImportHistoryTest : ChannelTest() {

    /**
     * Opens the picker, picks a temp file named name holding bytes, and asks for analysis.
     */
    private fun pickAndAnalyze(name: String, bytes: ByteArray) {
        app.tap("Выберите файл result.json (до 20 МБ)")
        app.pick(tempFile(name, bytes))
        app.tap("Анализировать файл")
    }

    @Test
    fun anExportIsAnalysedAndCarriedOverUntilFinished() {
        openFromChannel("Послепостовые кнопки")
        pickAndAnalyze("result.json", export(3))
        // Three posts at 0.50 ₽ each give 1.50 ₽; the same rate makes 101 posts 50.50 ₽ below.
        assertTrue(app.texts().toString(), app.shows("1.50 ₽"))
        app.tap("Начать перенос")
        assertTrue(app.shows("Импорт успешно запущен"))
        app.waitSeconds(10.0)
        assertTrue(app.texts().toString(), app.shows("Статус переноса: Завершён"))
        // Only the three posts are counted; the service message in the export is not.
        assertTrue(app.shows("3 / 3"))
        // The view model's polling flag is off once the import reports finished.
        assertFalse("polling ends with the import", screenViewModel(ImportHistoryViewModel::class.java).uiState.value.polling)
    }

    @Test
    fun aShortBalanceOffersTheBalanceTab() {
        openFromChannel("Послепостовые кнопки")
        pickAndAnalyze("result.json", export(101)) // 50.50 ₽ against the 50 ₽ welcome bonus
        // 50.50 ₽ is over the 50 ₽ balance, so the app shows the option to transfer with ads and
        // the top-up button.
        assertTrue(app.texts().toString(), app.shows("Перенести с рекламой"))
        app.tap("Пополнить баланс")
        // The top-up button leads to the Balance tab.
        assertTrue(app.texts().toString(), app.shows("ТЕКУЩИЙ БАЛАНС"))
    }

    @Test
    fun anUnreadableFileIsIgnoredOneNotAnExportShowsTheServersErrorAndAnotherNameIsRefused() {
        openFromChannel("Послепостовые кнопки")
        app.tap("Выберите файл result.json (до 20 МБ)")
        // The file is deleted before the app reads it, and the picker prompt simply stays with no
        // error.
        app.pick(tempFile("result.json", export(1)).apply { delete() }) // gone before it is read
        assertTrue(app.texts().toString(), app.shows("Выберите файл result.json (до 20 МБ)"))
        app.tap("Выберите файл result.json (до 20 МБ)")
        // A file with any name other than result.json is refused before any analysis.
        app.pick(tempFile("export.json", export(1)))
        assertTrue(app.texts().toString(), app.shows("Пожалуйста, выберите файл result.json из экспорта Telegram."))
        compose.mainClock.advanceTimeBy(5_000) // the message's snackbar goes
        // Valid JSON that is not an export gets the server's error, and the picker prompt returns
        // so a file can be picked again.
        pickAndAnalyze("result.json", """{"chats":[]}""".toByteArray())
        assertTrue(app.texts().toString(), app.shows("Файл не похож на экспорт Telegram Desktop (result.json)"))
        assertTrue("the file is to be picked again", app.shows("Выберите файл result.json (до 20 МБ)"))
    }
}
