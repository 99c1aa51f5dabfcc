package io.brivolor.android.feature.shortlink

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SaveQrToGalleryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val resolver = shadowOf(context.contentResolver)
    private val qr = generateStyledQrBitmap(
        "https://qlink.example/news",
        200,
        QrStyleOptions(dotColor = Color.BLACK, backgroundColor = Color.WHITE),
    )

    // The shadow resolver answers the first insert with <table>/1.
    private val firstRow: Uri = Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1")

    @Test
    fun savesIntoPicturesThroughMediaStoreAndPublishesTheEntry() {
        val png = ByteArrayOutputStream()
        resolver.registerOutputStream(firstRow, png)

        assertTrue(saveQrToGallery(context, qr, "Мой канал"))

        val inserted = resolver.insertStatements.single().contentValues
        assertTrue(inserted.getAsString(MediaStore.Images.Media.DISPLAY_NAME).matches(Regex("qr_Мой_канал_\\d+\\.png")))
        assertEquals("Pictures/BrivoLor", inserted.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        assertTrue(png.size() > 0)
        val published = resolver.updateStatements.single()
        assertEquals(firstRow, published.uri)
        assertEquals(0, published.contentValues.getAsInteger(MediaStore.Images.Media.IS_PENDING))
    }

    @Test
    fun anEntryThatCannotBeWrittenIsRemovedAndReportedAsFailed() {
        // Nothing serves the inserted row, so opening it for writing fails.
        assertFalse(saveQrToGallery(context, qr, "channel"))

        assertEquals(firstRow, resolver.deleteStatements.single().uri)
        assertTrue(resolver.updateStatements.isEmpty())
    }
}
