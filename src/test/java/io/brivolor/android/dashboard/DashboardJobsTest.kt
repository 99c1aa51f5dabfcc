/*
 * Covers the dashboard's connections: adding a channel and a chat through one sheet, the error
 * block for a refused id, each connection's options sheet, a chat's settings form and the actions
 * kept for the owner. Each test starts logged in against StandInServer, which some tests prime
 * first, such as with a chat topic. The helpers find fields and buttons only by their shown
 * labels, so a changed label breaks every test that adds a connection.
 */
package io.brivolor.android.dashboard

import android.content.ClipboardManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.brivolor.android.AppTest
import io.brivolor.android.feature.dashboard.ChannelManagementViewModel
import io.brivolor.android.feature.dashboard.DashboardViewModel
import io.brivolor.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DashboardJobsTest : AppTest() {

    /**
     * The delay field's label, used both to focus the field and to type into it.
     */
    private val DELAY = "Задержка перед переносом (сек.)"

    /**
     * Fails with the whole list of shown texts, so a missing text can be found from the message
     * alone.
     */
    private fun see(text: String) = assertTrue("\"$text\" in ${app.texts()}", app.shows(text))

    /**
     * With no clip the chain yields null, and toString turns that into the text "null", so a later
     * check fails rather than throwing.
     */
    private fun clipboard() = ApplicationProvider.getApplicationContext<Context>()
        .getSystemService(ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)?.text.toString()

    /**
     * The chat flag picks the kind in the sheet, the labels of both id fields and the confirm
     * button.
     */
    private fun add(chat: Boolean, tg: String, max: String) {
        app.tap("Добавить подключение")
        app.tap(if (chat) "Группа или чат" else "Канал")
        app.type(if (chat) "ID чата Telegram" else "Ссылка на канал Telegram", tg)
        app.type(if (chat) "ID чата MAX" else "Ссылка на канал Max", max)
        app.tap(if (chat) "Добавить чат" else "Добавить канал")
    }

    /** Logged in with the channel "news_room" and the chat "Чат -1009876543". */
    private fun withChannelAndChat() {
        startLoggedIn()
        // The spaces around the Telegram link and the en dash in the Max link are deliberate: the
        // first test expects the link listed without them and the dash shown as a hyphen.
        add(chat = false, tg = " t.me/news_room ", max = "max.ru/news–room")
        add(chat = true, tg = "-1009876543", max = "max.ru/join/abc")
    }

    @Test
    fun aChannelAndAChatAreAddedWithNormalisedIdsAndListed() {
        startLoggedIn()
        see("Пока нет подключённых каналов и чатов")
        add(chat = false, tg = " t.me/news_room ", max = "max.ru/news–room")
        see("Канал успешно добавлен")
        add(chat = true, tg = "-1009876543", max = "max.ru/join/abc")
        see("Чат -1009876543")
        see("news_room")
        // Once anything is connected, the empty-state text must be gone.
        assertTrue(app.lacks("Пока нет подключённых"))
        app.tap("news_room")
        see("max.ru/news-room")
    }

    @Test
    fun aRefusedIdShowsTheErrorWithCopyAndSupport() {
        startLoggedIn()
        app.tap("Добавить подключение")
        app.tap("Канал")
        app.type("Ссылка на канал Telegram", "t.me/news_room")
        app.type("Ссылка на канал Max", "max.ru/join/abc")
        app.tap("Добавить канал")
        // A Max join link on the channel form is refused with its own message, not the general
        // error block.
        see("Групповые чаты не поддерживаются")
        assertTrue(app.lacks("Ошибка при добавлении подключения"))

        // A bare "12" as the Telegram id leads to the general error block, which names the refused
        // value.
        app.type("Ссылка на канал Telegram", "12")
        app.type("Ссылка на канал Max", "max.ru/news")
        app.tap("Добавить канал")
        see("Ошибка при добавлении подключения")
        see("Неверный ID или ссылка Telegram: 12")
        app.tap("Скопировать")
        // The copied report begins with the error and the account id line and ends with both typed
        // values, one per line; the id itself varies, so only the two ends are checked.
        assertTrue(clipboard(), clipboard().startsWith("Ошибка: Неверный ID или ссылка Telegram: 12\nID кабинета BrivoLor: "))
        assertTrue(clipboard(), clipboard().endsWith("\nTelegram: 12\nMAX: max.ru/news"))
        app.tap("Обратиться в поддержку")
        see("Каналы связи")
    }

    @Test
    fun optionsSheetLinksAskFirstAndEachRowLeadsToItsJob() {
        withChannelAndChat()
        app.tap("news_room")
        app.tap("t.me/news_room")
        see("Открыть ссылку?")
        app.tap("Открыть")
        // The opened address gains the https scheme that the shown row leaves out.
        assertEquals("https://t.me/news_room", app.started.last().data.toString())
        app.tap("max.ru/news-room")
        app.tap("Копировать")
        assertEquals("https://max.ru/news-room", clipboard())

        // Each channel row opens its own screen, recognised by one text on it; the admins row must
        // not show there, and back returns to the list for the next round.
        for ((row, screen) in listOf("Короткая ссылка" to "QR", "История" to "История", "Создать пост" to "Опубликовать")) {
            app.tap("news_room")
            app.tap(row)
            see(screen)
            assertTrue(app.lacks("Администраторы канала"))
            app.back()
        }

        app.tap("Чат -1009876543")
        // A chat's sheet has none of the channel rows and offers disconnecting the chat instead.
        for (row in listOf("Создать пост", "Каталог", "История", "Администраторы канала")) assertTrue(row, app.lacks(row))
        see("Отключить чат")
    }

    @Test
    fun chatSettingsLoadWithTopicsGuardUnsavedEditsAndSave() {
        withChannelAndChat()
        // The topic is added before the settings open, so the form loads it among its choices.
        StandInServer.addTelegramTopic(2, 7, "Новости клуба")
        app.tap("Чат -1009876543")
        app.tap("Настройки")
        app.tap(DELAY)
        app.type(DELAY, "1")
        app.type(DELAY, "15") // typed digit by digit: "1" is not clamped to 3 on the way
        see("[15]")
        // Leaving with an unsaved value asks first; declining drops the edit, so the reopened form
        // shows 3 again rather than 15.
        app.back()
        see("Сохранить изменения?")
        app.tap("Не сохранять")
        assertTrue(app.lacks("Настройки: "))

        app.tap("Чат -1009876543")
        app.tap("Настройки")
        app.tap(DELAY)
        see("[3]")
        app.type(DELAY, "25")
        // Opens the topic picker, still on General, and picks the added topic.
        app.tap("General")
        app.tap("Новости клуба")
        app.tap("Сохранить настройки")
        assertTrue(app.lacks("Настройки: "))
        app.tap("Чат -1009876543")
        app.tap("Настройки")
        app.tap(DELAY)
        see("[25]")
        // Choosing the stored topic again leaves the form unchanged, so the two backs close it
        // without the save prompt.
        app.tap("Новости клуба") // the saved topic is the field's value
        app.back()
        app.back()
        assertTrue("a saved form is clean", app.lacks("Сохранить изменения?"))
        assertTrue(app.lacks("Настройки: "))

        // The chat's settings, slower (topics come after them), return after its sheet was closed
        // and the channel's opened: the channel's form keeps the channel's settings.
        val (chats, channels) = screenViewModel(DashboardViewModel::class.java).uiState.value.user!!.channels.partition { it.isChat }
        // The view model is driven directly to order calls the taps cannot time: the chat's
        // settings requested, its sheet closed and the channel's requested before the first load
        // ends.
        val sheets = screenViewModel(ChannelManagementViewModel::class.java)
        sheets.openSettings(chats.single())
        sheets.closeSheet()
        sheets.openSettings(channels.single())
        app.settle()
        // The channel's form shows 0, so the chat's late reply carrying the saved 25 was not
        // applied to it.
        assertEquals(0, sheets.uiState.value.settingsForm!!.transferDelaySeconds)
    }

    private fun loginAs(maxUserId: Long, name: String) =
        app.open("https://service.example/auth-callback?token=" + StandInServer.botLinkToken("login", maxUserId, name))

    private fun logout() {
        app.tap("Профиль")
        app.tap("Выйти")
    }

    @Test
    fun catalogAdminsAndDisconnectAreForTheOwner() {
        app.start()
        // Signing in and out once makes user 777 known, so the owner can later add them as a
        // manager by that id.
        loginAs(777, "Пётр") // a manager must have signed in once
        logout()
        // Signing in with the button returns to the default user, who then owns the channel added
        // next.
        app.tap("Войти через MAX")
        add(chat = false, tg = "t.me/news_room", max = "max.ru/news_room")
        app.tap("news_room")
        app.tap("Каталог")
        app.tap("Показывать в каталоге")
        app.type("Категория", "Новости")
        app.tap("Сохранить")
        app.tap("news_room")
        app.tap("Каталог")
        see("[Новости]")
        app.back()

        app.tap("news_room")
        app.tap("Администраторы канала")
        see("Менеджеров пока нет")
        app.type("ID MAX", "12a")
        app.tap("Добавить менеджера")
        see("[12a]") // refused before sending: the input stays, nobody is added
        see("Менеджеров пока нет")
        app.type("ID MAX", "777")
        app.tap("Добавить менеджера")
        see("ID MAX: 777")
        app.back()

        logout()
        // Signed in as the manager, the admins row is hidden and disconnecting is refused.
        loginAs(777, "Пётр")
        app.tap("news_room")
        assertTrue(app.lacks("Администраторы канала"))
        app.tap("Отключить канал")
        app.tap("Отключить")
        see("Не удалось отключить")
        logout()

        // Back as the owner, the manager is removed first, then disconnecting the channel empties
        // the list.
        app.tap("Войти через MAX")
        app.tap("news_room")
        app.tap("Администраторы канала")
        app.tap("Удалить")
        see("Менеджеров пока нет")
        app.back()
        app.tap("news_room")
        app.tap("Отключить канал")
        see("Отключить канал?")
        app.tap("Отключить")
        see("Пока нет подключённых каналов и чатов")
    }
}
