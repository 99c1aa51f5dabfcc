/*
 * Checks the support, abuse report and documents screens. Each shows its own text, and the contact
 * address on it opens a mail draft whose subject names the screen. assertMailTo taps the address
 * and inspects the last intent the app started.
 */
package io.brivolor.android.profile

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SupportTest : ProfileAreaTest() {
    private fun assertMailTo(subject: String) {
        app.tap("contact@mail.example")
        assertEquals(Intent.ACTION_SENDTO, lastStarted().action)
        assertEquals("mailto:contact@mail.example", lastStarted().dataString)
        assertEquals(subject, lastStarted().getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun supportAbuseAndDocumentsShowTheirTextsAndWriteTheContactAddress() {
        openFromProfile("Поддержка")
        assertTrue(app.shows("напишите нам"))
        assertMailTo("Поддержка")
        app.tap("Сообщить о нарушении")
        assertTrue(app.shows("Укажите ссылку на материал"))
        assertMailTo("Жалоба на контент")

        // Two backs return from the abuse screen through support to the profile hub.
        app.back()
        app.back()
        app.tap("Документы")
        assertTrue(app.texts().containsAll(listOf("Пользовательское соглашение", "Политика конфиденциальности", "Публичная оферта")))
        // The address sits below the document list, so the list is scrolled to it first.
        scrollTo("contact@mail.example")
        assertMailTo("Документы")
    }
}
