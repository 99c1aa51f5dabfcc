/*
 * Walks the profile tab: the user's name and id show, each entry opens a screen recognised by one
 * text and back returns to the hub, and logging out holds after a restart, where the profile tab
 * is gone.
 */
package io.brivolor.android.profile

import org.junit.Assert.assertTrue
import org.junit.Test

class ProfileHubTest : ProfileAreaTest() {
    @Test
    fun hubShowsUserOpensEachEntryAndLogoutLastsAcrossStarts() {
        startLoggedIn()
        app.tap("Профиль")
        assertTrue(app.texts().containsAll(listOf("Иван", "ID: 1")))
        for ((entry, shown) in listOf(
            "Реферальная программа" to "Ваш реферальный код",
            "Уведомления" to "Включить уведомления",
            "Оформление" to "Цветовая палитра",
            "Поддержка" to "Каналы связи",
            "Документы" to "Публичная оферта",
        )) {
            app.tap(entry)
            assertTrue(entry, app.shows(shown))
            app.back()
        }

        app.tap("Выйти")
        assertTrue(app.shows("Войти через MAX"))
        app.start()
        assertTrue(app.shows("Войти через MAX"))
        assertTrue(app.lacks("Профиль"))
    }
}
