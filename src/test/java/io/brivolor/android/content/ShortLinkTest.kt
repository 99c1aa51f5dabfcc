package io.brivolor.android.content

import android.net.Uri
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import io.brivolor.android.feature.shortlink.ShortLinkViewModel
import io.brivolor.standin.StandInServer
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ShortLinkTest : ChannelTest() {

    @Test
    fun statsDomainStyledQrAndSavingItIntoTheGallery() {
        startLoggedIn()
        connectChannel("technews")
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

        val resolver = shadowOf(ApplicationProvider.getApplicationContext<android.content.Context>().contentResolver)
        val png = ByteArrayOutputStream()
        resolver.registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), png)
        app.tap("Сохранить")
        compose.waitUntil(10_000) { app.shows("Изображение сохранено") }
        val saved = android.graphics.BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size())
        assertEquals(1024, saved.width)
        val pixels = IntArray(1024 * 1024).also { saved.getPixels(it, 0, 1024, 0, 0, 1024, 1024) }
        assertTrue("the dots take the chosen colour", pixels.any { it == 0xFF1E88E5.toInt() })
        assertEquals("Pictures/BrivoLor", resolver.insertStatements.single().contentValues.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        assertEquals(0, resolver.updateStatements.single().contentValues.getAsInteger(MediaStore.Images.Media.IS_PENDING))
    }
}
