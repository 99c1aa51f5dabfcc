/*
 * Turns a LaTeX string into a Compose image by building a JLaTeXMath drawable, sizing a bitmap to
 * it and drawing into that bitmap off the calling thread.
 */
package io.brivolor.android.feature.posteditor

import android.graphics.Bitmap
import android.graphics.Canvas

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.noties.jlatexmath.JLatexMathDrawable

/**
 * Рендерит LaTeX в [ImageBitmap] через JLaTeXMath на фоновом диспетчере.
 * При пустом или невалидном LaTeX возвращает `null`.
 */
suspend fun renderLatexToBitmap(latex: String, colorArgb: Int, textSizePx: Float = 44f): ImageBitmap? {
    return withContext(Dispatchers.Default) {
        if (latex.isBlank()) return@withContext null
        try {
            val drawable = JLatexMathDrawable.builder(latex)
                .textSize(textSizePx)
                .padding(20)
                .color(colorArgb)
                .background(0x00000000)
                .build()
            // Clamping keeps createBitmap from throwing when the drawable reports zero size, so 0
            // becomes 1.
            val width = drawable.intrinsicWidth.coerceAtLeast(1)
            val height = drawable.intrinsicHeight.coerceAtLeast(1)
            // Bounds must be set before draw, since a Drawable paints within its bounds.
            drawable.setBounds(0, 0, width, height)
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            drawable.draw(Canvas(bitmap))
            bitmap.asImageBitmap()
        } catch (_: Throwable) {
            null
        }
    }
}
