package io.brivolor.android.shell

import io.brivolor.android.AppTest
import io.brivolor.standin.AndroidKeyStoreStandIn
import io.brivolor.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.rustore.sdk.appupdate.manager.RuStoreAppUpdateManager

class ShellJobsTest : AppTest() {

    /**
     * The screen's texts become the assertion message, so a failure shows what was on screen.
     */
    private fun onLogin() = assertTrue(app.texts().toString(), app.shows("Войти через MAX"))

    private fun onDashboard() = assertTrue(app.texts().toString(), app.shows("Ваши подключения"))

    @Test
    fun loginThroughTheBotLandsOnDashboardAndASecondStartRestoresTheSession() {
        app.start()
        onLogin()
        assertTrue("the tab bar hides when logged out", app.lacks("Профиль"))
        app.tap("Войти через MAX")
        // The login tap must launch exactly one intent to max.ru, because single fails on none or
        // several. Its start query carries the bot payload.
        val botLink = app.started.single { it.data?.host == "max.ru" }.data!!
        assertEquals("login", botLink.getQueryParameter("start"))
        onDashboard()
        assertTrue(app.shows(StandInServer.DEFAULT_FIRST_NAME))

        // A second start with the stored session must skip the login screen.
        app.start()
        onDashboard()
        assertTrue(app.lacks("Войти через MAX"))
    }

    @Test
    fun aWrongOrUsedLinkTokenShowsTheErrorUntilDismissed() {
        app.start()
        // The token comes straight from the server, so the test can reuse it after the first
        // exchange.
        val token = StandInServer.botLinkToken("login")
        app.open("https://service.example/auth-callback?token=$token")
        onDashboard()
        app.tap("Профиль")
        app.tap("Выйти")
        onLogin()

        // The server removes a link token on its first exchange, so this reuse gets a 400 whose
        // detail must appear on screen.
        app.open("https://service.example/auth-callback?token=$token")
        assertTrue("the server's detail is shown", app.shows("Ссылка для входа недействительна или уже использована"))
        app.tap("Понятно")
        // After the error is dismissed, no login-failure text may stay behind.
        assertTrue(app.lacks("Не удалось войти"))
        onLogin()
    }

    @Test
    fun logoutFromProfileEndsTheSessionForGood() {
        startLoggedIn()
        app.tap("Профиль")
        app.tap("Выйти")
        onLogin()
        // The restart proves the session was dropped from storage, not only from the screen.
        app.start()
        onLogin()
    }

    @Test
    fun a401EndsTheSessionAndTheStoredTokenIsNotRestored() {
        startLoggedIn()
        StandInServer.reset() // the server forgets the session: its token now answers 401
        // The Balance tap must meet that 401 and send the user back to login.
        app.tap("Баланс")
        onLogin()
        app.start()
        onLogin()
    }

    @Test
    fun tabsSwitchBetweenDashboardBalanceAndProfile() {
        startLoggedIn()
        app.tap("Баланс")
        assertTrue(app.shows("ТЕКУЩИЙ БАЛАНС"))
        app.tap("Профиль")
        assertTrue(app.texts().toString(), app.shows("ID: "))
        app.tap("Главная")
        onDashboard()
    }

    @Test
    fun connectivityGateShowsNoInternetAndRestrictedUntilTheServiceAnswers() {
        // With the server stopped, the app gets no answer at all.
        StandInServer.stop()
        app.start()
        assertTrue(app.texts().toString(), app.shows("Нет подключения к интернету"))

        // The flag is static, so finally clears it even when the assertion fails.
        StandInServer.whitelistSitesAnswer(true)
        try {
            app.tap("Повторить")
            assertTrue(app.texts().toString(), app.shows("Ограничение мобильного интернета"))
        } finally {
            StandInServer.whitelistSitesAnswer(false)
        }

        StandInServer.start()
        app.tap("Повторить")
        onLogin()
    }

    @Test
    fun tabDeepLinksWaitForLoginThenOpenTheirScreens() {
        app.start()
        // The link arrives while logged out; it must wait and open Balance only after login.
        app.open("https://service.example/balance")
        onLogin()
        app.tap("Войти через MAX")
        assertTrue("the pending Balance link opens after login", app.shows("ТЕКУЩИЙ БАЛАНС"))

        app.open("https://service.example/notifications")
        assertTrue(app.texts().toString(), app.shows("Уведомления"))
    }

    @Test
    fun aStoredTokenThatNoLongerDecryptsIsLeftStoredAndTheUserLoggedOut() {
        startLoggedIn()
        // Kept to show that the failed restore leaves storage unchanged.
        val stored = storedToken()
        AndroidKeyStoreStandIn.forgetKeys() // as after the device's key store was wiped
        app.start()
        onLogin()
        // The stored value that no longer decrypts is not deleted or overwritten.
        assertEquals(stored, storedToken())
    }

    @Test
    fun paymentReturnLinkOpensTheBalanceTab() {
        startLoggedIn()
        app.open("https://service.example/balance?order_id=no-such-order&payment_success=false")
        assertTrue(app.texts().toString(), app.shows("ТЕКУЩИЙ БАЛАНС"))
        // Dismisses the first payment message so that the second link must show it again.
        app.tap("ОК")
        // Balance's view model lives on while another tab shows: the link still brings Balance up.
        app.tap("Профиль")
        app.open("https://service.example/balance?order_id=no-such-order&payment_success=false")
        assertTrue(app.texts().toString(), app.shows("ТЕКУЩИЙ БАЛАНС"))
        assertTrue(app.shows("Оплата была отменена или завершилась ошибкой."))
    }

    @Test
    fun aDownloadedUpdateIsOfferedAndInstalled() {
        // Set before start so that the update check finds an offer. The shown manager then
        // downloads at once and reports it.
        RuStoreAppUpdateManager.offeredVersion = "1.0.4"
        try {
            startLoggedIn()
            assertTrue(app.shows("Обновление загружено"))
            app.tap("Установить")
            // completeUpdate copies the offered version into installedVersion.
            assertEquals("1.0.4", RuStoreAppUpdateManager.installedVersion)
        } finally {
            // Both fields are static and shared by the single manager that the factory returns, so
            // they are cleared for later tests.
            RuStoreAppUpdateManager.offeredVersion = null
            RuStoreAppUpdateManager.installedVersion = null
        }
    }
}
