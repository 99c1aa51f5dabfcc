/*
 * Covers the dashboard's story list and the review sheet. Unread stories come before read ones,
 * and a story read in one start moves down in the next. A review goes out with its rating, hidden
 * name and text, and is read back from the service's reviews list with a plain OkHttp call. The
 * sheet is offered only once a channel exists, not on the launch that added it, and not again on
 * the start after it was dismissed.
 */
package io.brivolor.android.dashboard

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.performClick
import io.brivolor.android.AppTest
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StoriesAndReviewsTest : AppTest() {

    private fun see(text: String) = assertTrue("\"$text\" in ${app.texts()}", app.shows(text))

    private fun addChannel() {
        app.tap("Добавить подключение")
        app.tap("Канал")
        app.type("Ссылка на канал Telegram", "t.me/news_room")
        app.type("Ссылка на канал Max", "max.ru/news_room")
        app.tap("Добавить канал")
    }

    private val first = "Перенос постов из Telegram в MAX — с чего начать"
    private val second = "Как подключить чат с темами"

    @Test
    fun aStoryOpensInACustomTabAndStaysReadAcrossStarts() {
        startLoggedIn()
        val titles = app.texts()
        // The first title must come before the second among the shown texts.
        assertTrue(titles.toString(), titles.indexOf(first) in 0 until titles.indexOf(second))
        app.tap(first)
        val tab = app.started.last()
        assertEquals("https://blog-site.example/blog/post-112/", tab.data.toString())
        // The session extra marks the intent as a Custom Tab rather than a plain view intent.
        assertTrue("a Custom Tab", tab.hasExtra("android.support.customtabs.extra.SESSION"))

        app.start()
        val again = app.texts()
        // After a restart the read story ranks below the unread one, so the second title is now
        // the first text shown.
        assertEquals("the read story goes after the unread: $again", second, again.first())
    }

    @Test
    fun aReviewIsSentWithItsChoicesThenThanksAndNoSecondOffer() {
        startLoggedIn()
        assertTrue("no channel, no review yet", app.lacks("Отзыв о BrivoLor"))
        addChannel()
        app.tap("Отзыв о BrivoLor")
        // Picking this half star gives a rating of 4, which the sent review shows as 4.0.
        compose.onAllNodes(hasContentDescription("4 звёзд"))[0].performClick() // the star's right half
        app.tap("Скрыть ваше имя")
        app.type("Текст отзыва", "  Коротко  ")
        // The counter tells how many characters remain before the minimum length is reached.
        see("До минимальной длины осталось 23 символов")
        app.type("Текст отзыва", "Переношу посты канала в MAX каждый день, удобно.")
        see("Минимальная длина набрана")
        app.tap("Отправить на модерацию")
        see("Спасибо за отзыв!")
        app.tap("Оценить в RuStore")
        assertEquals("https://www.rustore.ru/catalog/app/io.brivolor.android", app.started.last().data.toString())
        assertTrue("one review a user", app.lacks("Отзыв о BrivoLor"))

        val body = OkHttpClient().newCall(Request.Builder().url("https://service.example/api/reviews/").build())
            .execute().body!!.string()
        // With the name hidden the author is sent as the anonymous name, and the connected
        // channel's name goes with the review.
        assertTrue(body, body.contains("\"rating\":4.0") && body.contains("\"author_name\":\"Аноним\"") && body.contains("news_room"))
    }

    @Test
    fun theReviewSheetIsOfferedOnALaterStartOnlyOnce() {
        startLoggedIn()
        addChannel()
        // The sheet is held back on the launch that added the channel and shown on the next start;
        // dismissing it keeps it away on the start after.
        assertTrue("not on the first launch", app.lacks("Отправить на модерацию"))
        app.start()
        see("Отправить на модерацию")
        app.back()
        app.start()
        assertTrue("not again within 60 days", app.lacks("Отправить на модерацию"))
    }
}
