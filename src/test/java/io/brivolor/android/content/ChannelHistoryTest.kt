/*
 * Imports a seven-post export into a channel, then checks its history screen. The history loads
 * five posts at first and the rest on "Показать ещё", and hasMore ends once a short page arrives.
 * A link on a post card starts an activity only after the confirm dialog.
 */
package io.brivolor.android.content

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import io.brivolor.android.feature.history.ChannelHistoryViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ChannelHistoryTest : ChannelTest() {

    @Test
    fun postsComeAPageAtATimeAndACardsLinkOpensAfterTheConfirmDialog() {
        openFromChannel("Послепостовые кнопки")
        app.tap("Выберите файл result.json (до 20 МБ)")
        app.pick(tempFile("result.json", export(7)))
        app.tap("Анализировать файл")
        app.tap("Начать перенос")
        // Waiting lets the import finish, so the history already holds the posts.
        app.waitSeconds(10.0)
        app.back()
        app.tap("technews")
        app.tap("История")
        assertTrue(app.texts().toString(), app.shows("Пост 7"))
        // Only starts after this count belong to the link tap.
        val started = app.started.size
        app.tap("Telegram")
        assertTrue(app.shows("Открыть ссылку?"))
        assertEquals(started, app.started.size)
        app.tap("Открыть")
        // export numbers the service message 1 and post i as i + 1, so post 7 links to message 8.
        assertEquals("https://t.me/technews/8", app.started.drop(started).single().dataString)

        val history = screenViewModel(ChannelHistoryViewModel::class.java).uiState
        // The first page holds 5 posts; the second brings the remaining 2, fewer than a page, so
        // hasMore turns false.
        assertEquals(5, history.value.items.size)
        app.tap("Показать ещё")
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Пост 1"))
        assertEquals(7, history.value.items.size)
        assertFalse("a short page ends paging", history.value.hasMore)
    }
}
