/*
 * Covers referrals between two users: the own code with its stats, copying and sharing it,
 * applying the inviter's code, and the inviter's total rising. A second test checks that an
 * unknown code and one's own code are refused with the server's message while the form keeps its
 * input. The two accounts come from logging in by token and then through the sign-in button.
 */
package io.brivolor.android.profile

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ReferralsTest : ProfileAreaTest() {
    @Test
    fun statsTiersOwnCodeShareCopyAndInvitersCode() {
        app.start()
        logInAs(2, "Пётр") // user 1, code REF1001
        app.tap("Профиль")
        app.tap("Выйти")
        app.tap("Войти через MAX") // Иван, user 2
        app.tap("Профиль")
        app.tap("Реферальная программа")
        // A new user starts with no referrals and the base rate of 5.0%.
        assertTrue(app.texts().containsAll(listOf("REF1002", "Активных рефералов: 0 из 0", "Ваша ставка: 5.0%")))

        app.tap("Копировать")
        val clipboard = app.activity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("REF1002", clipboard.primaryClip!!.getItemAt(0).text.toString())
        app.tap("Поделиться")
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does.
        val shared = lastStarted().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("REF1002"))

        // The code typed with spaces and in lower case is still accepted.
        app.type("Введите код", " ref1001 ")
        app.tap("Применить")
        assertTrue(app.shows("Код приглашения успешно применен"))
        assertTrue(app.shows("Код приглашения применён"))
        scrollTo("Максимальный уровень (от 20 чел.)")
        assertTrue(app.shows("Максимальная ставка 20% от суммы пополнения"))

        // The inviter sees the new referral.
        app.back()
        app.tap("Выйти")
        logInAs(2, "Пётр")
        app.tap("Профиль")
        app.tap("Реферальная программа")
        // The inviter's total becomes 1 while the active count stays 0.
        assertTrue(app.shows("Активных рефералов: 0 из 1"))
    }

    @Test
    fun unknownOrOwnCodeShowsTheServersErrorAndKeepsTheForm() {
        openFromProfile("Реферальная программа")
        app.type("Введите код", "NOPE")
        app.tap("Применить")
        assertTrue(app.shows("Код приглашения не найден"))

        dismissSnackbar()
        // The field is found here by the text it now holds.
        app.type("NOPE", "REF1001")
        app.tap("Применить")
        assertTrue(app.shows("Нельзя применить собственный код"))
        // After the refusal the entered code and the apply button both remain.
        assertTrue(app.texts().containsAll(listOf("[REF1001]", "Применить")))
    }
}
