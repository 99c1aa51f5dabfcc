/*
 * Exercises the notification settings screen against the service: loaded values, toggling two
 * switches and the minimum amount, saving, and reading them back after a restart through the
 * notifications deep link. Further cases cover a refused save keeping the form as edited, a
 * non-numeric threshold saved as 10, and a failed load that shows no form at all.
 */
package io.brivolor.android.profile

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.performClick
import io.brivolor.standin.StandInServer
import org.junit.Assert.assertTrue
import org.junit.Test

class NotificationsTest : ProfileAreaTest() {
    @Test
    fun switchesLoadChangeSaveAndLastAcrossStartsAndTheDeepLink() {
        openFromProfile("Уведомления")
        // 10.0 is the threshold loaded before any change.
        assertTrue(app.shows("[10.0]"))
        switchOf("Скидки и акции").assertIsOn().performClick()
        switchOf("Уведомления о списаниях").assertIsOff().performClick()
        app.type("Минимальная сумма", "25")
        app.tap("Сохранить")
        assertTrue(app.shows("Настройки уведомлений обновлены"))

        app.start()
        app.open("https://service.example/notifications")
        // The saved 25 comes back formatted as 25.0.
        assertTrue(app.shows("[25.0]"))
        switchOf("Скидки и акции").assertIsOff()
        switchOf("Уведомления о списаниях").assertIsOn()
    }

    @Test
    fun aRefusedSaveKeepsTheSwitchesAsSetAndANonNumberThresholdIsSentAsTen() {
        openFromProfile("Уведомления")
        switchOf("Скидки и акции").performClick()
        app.type("Минимальная сумма", "-5")
        app.tap("Сохранить")
        // A negative amount is refused; the form keeps "-5" and the switch as toggled.
        assertTrue(app.shows("Не удалось сохранить настройки"))
        assertTrue(app.texts().containsAll(listOf("[-5]", "Сохранить")))
        switchOf("Скидки и акции").assertIsOff()

        // The failure snackbar is timed out so the next message checked is the new one.
        dismissSnackbar()
        app.type("Минимальная сумма", "abc")
        app.tap("Сохранить")
        assertTrue(app.shows("Настройки уведомлений обновлены"))
        app.start()
        app.open("https://service.example/notifications")
        // "abc" was stored as 10 and reads back as 10.0, while the earlier switch change is kept.
        assertTrue(app.shows("[10.0]"))
        switchOf("Скидки и акции").assertIsOff()
    }

    @Test
    fun aFailedLoadShowsAMessageAndNoFormWhoseSaveWouldOverwriteTheSettings() {
        startLoggedIn()
        app.tap("Профиль")
        // Stopping the server once the profile is open makes the settings load fail.
        StandInServer.stop() // the next test's start brings it back
        app.tap("Уведомления")
        assertTrue(app.shows("Не удалось загрузить настройки"))
        // With no loaded form there is no save button, so default values cannot be saved over the
        // stored ones.
        assertTrue(app.lacks("Сохранить"))
    }
}
