/*
 * Checks the promo-code sheet on the Balance tab. A known code is credited, closes the sheet and
 * reloads the balance. A blank code produces no message, and an unknown code keeps the sheet open
 * with the server's message shown inside it.
 */
package io.brivolor.android.balance

import androidx.compose.ui.test.hasText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class PromoTest : BalanceTestBase() {
    private fun activate(code: String) {
        app.type("Промокод", code)
        app.tap("Промокод")
    }

    @Test
    fun knownCodeIsCreditedAndReloads() {
        openBalance()
        app.tap("Промокод")
        activate("welcome100")
        see("Промокод активирован! Начислено: 100.0 RUB.")
        notSee("Активация промокода")
        // Welcome bonus 50 plus the code's 100 gives 150.00.
        see("150.00")
        see("Промокод: WELCOME100")
    }

    @Test
    fun unknownCodeShowsTheServersDetailAndBlankDoesNothing() {
        openBalance()
        app.tap("Промокод")
        activate("   ")
        see("Активация промокода")
        // The trailing space in "Промокод " leaves out the bare field label, so any result or
        // error text would fail this check.
        assertFalse(app.texts().any { it.startsWith("Промокод ") || it.startsWith("Ошибка") })

        activate("NOPE")
        see("Промокод не найден")
        see("Активация промокода", "50.00")
        // Shown in the sheet's window, not under it.
        val root = { text: String -> compose.onNode(hasText(text)).fetchSemanticsNode().root }
        // Equal semantics roots mean the message and the sheet title are drawn in the same window.
        assertEquals(root("Активация промокода"), root("Промокод не найден"))
    }
}
