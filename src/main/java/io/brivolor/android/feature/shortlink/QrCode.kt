/*
 * Turns a string into a square ARGB_8888 bitmap of a QR code drawn entirely with Canvas
 * primitives. generateStyledQrBitmap encodes the content at level H and derives a float module
 * size from sizePx and a fixed quiet zone. It then paints layers in order: background, dark data
 * modules, the three finder patterns, and finally the optional logo. Data modules inside the
 * finder boxes or the logo hole are skipped. Every helper maps module coordinates to pixels as
 * (coordinate + quiet) * m, and the rounded dot styles read neighbouring cells of the same matrix.
 */
package io.brivolor.android.feature.shortlink

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder

/**
 * Blank modules on each side of the code, painted by the background fill.
 */
private const val QUIET_ZONE_MODULES = 2
/**
 * Side of the logo hole as a fraction of the code width, excluding the quiet zone.
 */
private const val LOGO_SIZE_FRACTION = 0.30f
/**
 * Extra pad per side around the hole, as a fraction of the hole width.
 */
private const val LOGO_MARGIN_FRACTION = 0.02f

/**
 * Renders a fully-styled QR code as an ARGB_8888 [Bitmap]. Every module is
 * drawn from primitives with full control over the data-modules style and the
 * three finder ("eye") patterns.
 *
 * The QR matrix is generated at error-correction level **H**, so a center
 * [logo] can cover part of the code.
 */
fun generateStyledQrBitmap(
    content: String,
    sizePx: Int,
    options: QrStyleOptions,
    logo: Bitmap? = null,
): Bitmap {
    val encoded = Encoder.encode(content, ErrorCorrectionLevel.H)
    val matrix = encoded.matrix
    val n = matrix.width

    val quiet = QUIET_ZONE_MODULES
    val total = n + 2 * quiet
    // Kept as a float so the code fills sizePx exactly, which puts module edges on fractional
    // pixels; e.g. n = 21 gives total = 25, and sizePx = 500 gives m = 20.
    val m = sizePx.toFloat() / total // module size in px

    val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)

    val dotPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = options.dotColor
            style = Paint.Style.FILL
        }
    val bgPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = options.backgroundColor
            style = Paint.Style.FILL
        }

    // 1. solid background (also serves as the quiet zone)
    canvas.drawRect(0f, 0f, sizePx.toFloat(), sizePx.toFloat(), bgPaint)

    // top-left corners of the three finder patterns (module coords)
    val finderTopLefts = listOf(0 to 0, (n - 7) to 0, 0 to (n - 7))

    // rect (pixel coords) of the punched hole, if a logo is present
    val logoHoleRect: RectF? =
        logo?.let {
            // The hole is centred on the code area and then shifted by the quiet zone; with n = 21
            // and m = 20, codeSize = 420 and logoSize = 126, so left = 147 + 40 = 187 and the hole
            // spans 187..313 on both axes.
            val codeSize = n * m
            val logoSize = codeSize * LOGO_SIZE_FRACTION
            val left = (codeSize - logoSize) / 2f + quiet * m
            RectF(left, left, left + logoSize, left + logoSize)
        }

    // Local overload that only converts module coordinates to pixels; the call inside resolves to
    // the nine-parameter top-level drawModule.
    fun drawModule(gx: Int, gy: Int) {
        val left = (gx + quiet) * m
        val top = (gy + quiet) * m
        drawModule(canvas, dotPaint, matrix, gx, gy, left, top, m, options.dotStyle)
    }

    // 2. data modules
    for (gy in 0 until n) {
        for (gx in 0 until n) {
            // Finder cells are skipped here because drawFinderPattern paints each 7x7 box as one
            // unit.
            if (inFinderBox(finderTopLefts, gx, gy)) continue
            if (!isDark(matrix, gx, gy)) continue
            val left = (gx + quiet) * m
            val top = (gy + quiet) * m
            if (logoHoleRect != null) {
                val cx = left + m / 2f
                val cy = top + m / 2f
                // Only the module centre is tested, so a module partly overlapping the hole edge
                // is still drawn if its centre lies outside.
                if (logoHoleRect.contains(cx, cy)) continue
            }
            drawModule(gx, gy)
        }
    }

    // 3. finder patterns
    for ((ftx, fty) in finderTopLefts) {
        drawFinderPattern(
            canvas = canvas,
            dotPaint = dotPaint,
            bgPaint = bgPaint,
            quiet = quiet,
            m = m,
            fx = ftx,
            fy = fty,
            outerStyle = options.cornerSquareStyle,
            innerStyle = options.cornerDotStyle,
        )
    }

    // 4. logo in the punched hole
    if (logo != null && logoHoleRect != null) {
        // Drawn last so the logo's background pad covers the edges of modules bordering the hole.
        drawLogo(canvas, logo, logoHoleRect, options.backgroundColor, options.logoShape)
    }

    return bitmap
}

/**
 * Each box spans 7 modules from its top-left corner; the other corners are at x = n - 7 and y = n
 * - 7.
 */
private fun inFinderBox(
    finderTopLefts: List<Pair<Int, Int>>,
    gx: Int,
    gy: Int,
): Boolean =
    finderTopLefts.any { (fx, fy) ->
        gx in fx..(fx + 6) && gy in fy..(fy + 6)
    }

/**
 * Coordinates outside the matrix count as light, and so does any cell value other than 1.
 */
private fun isDark(
    matrix: com.google.zxing.qrcode.encoder.ByteMatrix,
    gx: Int,
    gy: Int,
): Boolean = gx in 0 until matrix.width && gy in 0 until matrix.height && matrix[gx, gy].toInt() == 1

/** Draws one dark data module at module coords (gx, gy) with the chosen style. */
private fun drawModule(
    canvas: Canvas,
    paint: Paint,
    matrix: com.google.zxing.qrcode.encoder.ByteMatrix,
    gx: Int,
    gy: Int,
    left: Float,
    top: Float,
    m: Float,
    style: QrDotStyle,
) {
    when (style) {
        QrDotStyle.SQUARE -> {
            canvas.drawRect(left, top, left + m, top + m, paint)
        }

        QrDotStyle.DOTS -> {
            // Radius of half a module makes the circles of orthogonal neighbours touch.
            val r = m * 0.5f
            canvas.drawCircle(left + m / 2f, top + m / 2f, r, paint)
        }

        QrDotStyle.ROUNDED, QrDotStyle.EXTRA_ROUNDED -> {
            // Corner radius as a fraction of the module size.
            val frac = if (style == QrDotStyle.ROUNDED) 0.30f else 0.50f
            val rad = m * frac
            // round corners that have no adjacent dark module
            val roundTl = !isDark(matrix, gx, gy - 1) && !isDark(matrix, gx - 1, gy)
            val roundTr = !isDark(matrix, gx, gy - 1) && !isDark(matrix, gx + 1, gy)
            val roundBr = !isDark(matrix, gx, gy + 1) && !isDark(matrix, gx + 1, gy)
            val roundBl = !isDark(matrix, gx, gy + 1) && !isDark(matrix, gx - 1, gy)
            val path = roundedModulePath(left, top, m, rad, roundTl, roundTr, roundBr, roundBl)
            canvas.drawPath(path, paint)
        }

        QrDotStyle.CLASSY, QrDotStyle.CLASSY_ROUNDED -> {
            val frac = if (style == QrDotStyle.CLASSY) 0.35f else 0.50f
            val rad = m * frac
            // Fixed pattern regardless of neighbours: top-left and bottom-right are rounded, the
            // other two corners stay square.
            val path = roundedModulePath(left, top, m, rad, true, false, true, false)
            canvas.drawPath(path, paint)
        }
    }
}

/** Path for a module whose individual corners may be rounded. */
private fun roundedModulePath(
    left: Float,
    top: Float,
    m: Float,
    radius: Float,
    roundTl: Boolean,
    roundTr: Boolean,
    roundBr: Boolean,
    roundBl: Boolean,
): Path {
    // r and b are the right and bottom edges, not radii.
    val r = left + m
    val b = top + m
    val rTl = if (roundTl) radius else 0f
    val rTr = if (roundTr) radius else 0f
    val rBr = if (roundBr) radius else 0f
    val rBl = if (roundBl) radius else 0f
    // Traced clockwise from the top edge. Each quadTo uses the sharp corner as its control point
    // to form the curve. With a radius of 0.5 * m at both ends of an edge, that edge's straight
    // segment has zero length.
    return Path().apply {
        moveTo(left + rTl, top)
        lineTo(r - rTr, top)
        if (rTr > 0f) quadTo(r, top, r, top + rTr) else lineTo(r, top)
        lineTo(r, b - rBr)
        if (rBr > 0f) quadTo(r, b, r - rBr, b) else lineTo(r, b)
        lineTo(left + rBl, b)
        if (rBl > 0f) quadTo(left, b, left, b - rBl) else lineTo(left, b)
        lineTo(left, top + rTl)
        if (rTl > 0f) quadTo(left, top, left + rTl, top) else lineTo(left, top)
        close()
    }
}

/** Draws one of the three 7x7 finder patterns: an outer box and an inner shape. */
@Suppress("LongParameterList")
private fun drawFinderPattern(
    canvas: Canvas,
    dotPaint: Paint,
    bgPaint: Paint,
    quiet: Int,
    m: Float,
    fx: Int,
    fy: Int,
    outerStyle: QrCornerSquareStyle,
    innerStyle: QrCornerDotStyle,
) {
    // A finder is a 7-module dark outline, a 5-module light square inside it at offset 1, and a
    // 3-module centre at offset 2.
    val left = (fx + quiet) * m
    val top = (fy + quiet) * m
    val outer = 7 * m
    val ring = 5 * m
    val inner = 3 * m
    val hole = 2 * m

    // outer box
    when (outerStyle) {
        QrCornerSquareStyle.SQUARE -> {
            canvas.drawRect(left, top, left + outer, top + outer, dotPaint)
            // Painting background over the dark box leaves a 1-module dark border.
            canvas.drawRect(left + m, top + m, left + m + ring, top + m + ring, bgPaint)
        }

        QrCornerSquareStyle.DOT -> {
            // Radii of 3.5 * m and 2.5 * m leave a 1-module ring.
            canvas.drawCircle(left + outer / 2f, top + outer / 2f, outer / 2f, dotPaint)
            canvas.drawCircle(left + outer / 2f, top + outer / 2f, ring / 2f, bgPaint)
        }

        QrCornerSquareStyle.EXTRA_ROUNDED -> {
            // Outer corner radius is 1.5 modules and inner radius is 1 module, keeping the ring
            // about one module wide at the curves.
            canvas.drawRoundRect(
                RectF(left, top, left + outer, top + outer),
                m * 1.5f,
                m * 1.5f,
                dotPaint,
            )
            canvas.drawRoundRect(
                RectF(left + m, top + m, left + m + ring, top + m + ring),
                m,
                m,
                bgPaint,
            )
        }
    }

    // inner eye
    when (innerStyle) {
        // An offset of 2 modules plus a size of 3 centres the square in the 7-module box.
        QrCornerDotStyle.SQUARE ->
            canvas.drawRect(left + hole, top + hole, left + hole + inner, top + hole + inner, dotPaint)

        QrCornerDotStyle.DOT ->
            canvas.drawCircle(left + outer / 2f, top + outer / 2f, inner / 2f, dotPaint)
    }
}

/** Draws the center logo on a slightly larger background pad so it reads as filling the hole. */
private fun drawLogo(
    canvas: Canvas,
    logo: Bitmap,
    region: RectF,
    backgroundColor: Int,
    shape: QrLogoShape,
) {
    // For a 126 px hole, pad is about 2.52 px per side.
    val pad = region.width() * LOGO_MARGIN_FRACTION
    val padRect =
        RectF(region.left - pad, region.top - pad, region.right + pad, region.bottom + pad)
    val bgPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = backgroundColor
            style = Paint.Style.FILL
        }
    val clip = Path()
    when (shape) {
        QrLogoShape.CIRCLE -> {
            clip.addOval(region, Path.Direction.CW)
            canvas.drawOval(padRect, bgPaint)
        }

        QrLogoShape.ROUNDED -> {
            val r = region.width() * 0.22f
            clip.addRoundRect(region, r, r, Path.Direction.CW)
            // Growing the radius by pad keeps the pad outline concentric with the clipped logo.
            canvas.drawRoundRect(padRect, r + pad, r + pad, bgPaint)
        }

        QrLogoShape.SQUARE -> {
            clip.addRect(region, Path.Direction.CW)
            canvas.drawRect(padRect, bgPaint)
        }
    }
    // save and restore limit the clip to this one bitmap draw.
    canvas.save()
    canvas.clipPath(clip)
    // The whole logo is stretched into the hole without preserving its aspect ratio, and the
    // destination edges are truncated to ints.
    canvas.drawBitmap(
        logo,
        Rect(0, 0, logo.width, logo.height),
        Rect(region.left.toInt(), region.top.toInt(), region.right.toInt(), region.bottom.toInt()),
        Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG),
    )
    canvas.restore()
}
