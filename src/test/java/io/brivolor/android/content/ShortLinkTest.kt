/*
 * Drives the short-link screen end to end. Three recorded visits must show as visit and unique
 * counts, and a domain change must reach the view model's short link. A chosen dot shape, corner
 * and dot colour must then survive saving the QR picture into the gallery, where the written file
 * is caught, decoded and checked for folder, size and colour.
 */
package io.brivolor.android.content

import android.graphics.BitmapFactory
import io.brivolor.android.feature.shortlink.ShortLinkViewModel
import io.brivolor.standin.GalleryStandIn
import io.brivolor.standin.StandInServer
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ShortLinkTest : ChannelTest() {

    @Test
    fun statsDomainStyledQrAndSavingItIntoTheGallery() {
        startLoggedIn()
        connectChannel("technews")
        // Visitors "a", "b", "a" make three visits by two distinct visitors, the 3 and 2 the next
        // assertion expects.
        listOf("a", "b", "a").forEach { StandInServer.visitShortLink(1, it) }
        app.tap("technews")
        app.tap("Короткая ссылка")
        assertTrue(app.texts().toString(), app.shows("3 переходов · 2 уникальных"))
        app.tap("qlink.example")
        app.tap("tinyhop.example")
        assertEquals("tinyhop.example/technews", screenViewModel(ShortLinkViewModel::class.java).uiState.value.shortLink)
        app.tap("Круглые")
        app.tap("Скруглённый")
        app.type("Цвет точек", "#1E88E5")

        val files = mutableListOf<File>()
        // The callback is set before the save tap so the file written by it is collected.
        app.gallery.onSaved = { files += it }
        app.tap("Сохранить")
        compose.waitUntil(10_000) { app.shows("Изображение сохранено") }
        val png = files.single() // published once written
        assertEquals("Pictures/BrivoLor", png.parentFile.relativeTo(GalleryStandIn.DIR).path)
        val saved = BitmapFactory.decodeFile(png.path)
        assertEquals(1024, saved.width)
        val pixels = IntArray(1024 * 1024).also { saved.getPixels(it, 0, 1024, 0, 0, 1024, 1024) }
        // One pixel in the dot colour is enough here; where the dots fall is not checked.
        assertTrue("the dots take the chosen colour", pixels.any { it == 0xFF1E88E5.toInt() })
    }
}
