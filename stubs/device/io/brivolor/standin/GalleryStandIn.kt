// Stand-in for the device's gallery (MediaStore's images provider), which the JVM host
// (Robolectric) lacks. A picture inserted there is written to a file under target/gallery/, at
// its RELATIVE_PATH, under its DISPLAY_NAME.
package io.brivolor.standin

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.provider.MediaStore.MediaColumns
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class GalleryStandIn : ContentProvider() {
    private val files = mutableMapOf<Uri, File>()
    private var lastId = 0L

    /** Called with each picture once it is published (IS_PENDING 0). */
    var onSaved: (File) -> Unit = {}

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val name = values?.getAsString(MediaColumns.DISPLAY_NAME) ?: "picture"
        val file = File(DIR, listOfNotNull(values?.getAsString(MediaColumns.RELATIVE_PATH), name).joinToString("/"))
        file.parentFile!!.mkdirs()
        return ContentUris.withAppendedId(uri, ++lastId).also {
            files[it] = file
            // The host's resolver opens a stream registered for the uri (its file descriptors
            // can't be closed on this JVM).
            shadowOf(context!!.contentResolver).registerOutputStreamSupplier(it) { file.outputStream() }
        }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val file = files[uri] ?: return 0
        if (values?.getAsInteger(MediaColumns.IS_PENDING) == 0) onSaved(file)
        return 1
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        if (files.remove(uri)?.delete() == true) 1 else 0

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    companion object {
        val DIR = File("target/gallery")

        /** Serves MediaStore's authority in this process. */
        fun install(): GalleryStandIn = Robolectric.setupContentProvider(GalleryStandIn::class.java, MediaStore.AUTHORITY)
    }
}
