package io.brivolor.android.content

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder
import io.brivolor.android.feature.shortlink.QrDotStyle
import io.brivolor.android.feature.shortlink.QrStyleOptions
import io.brivolor.android.feature.shortlink.generateStyledQrBitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The QR picture's pixels, drawn as on a device: native graphics, in a JVM of its own (pom.xml). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrCodeTest {
    @Test
    fun roundDotsJoinTheDarkModulesBesideThem() {
        val content = "https://tinyhop.example/technews"
        val dots = 0xFF1E88E5.toInt()
        val picture = generateStyledQrBitmap(content, 1024, QrStyleOptions(QrDotStyle.EXTRA_ROUNDED, dotColor = dots, backgroundColor = -1))
        val matrix = Encoder.encode(content, ErrorCorrectionLevel.H).matrix
        val n = matrix.width
        val m = 1024f / (n + 4) // a module's size, with a quiet zone of two modules each side
        fun dark(x: Int, y: Int) = matrix[x, y].toInt() == 1
        // Two dark modules side by side under light ones, clear of the finders: no notch at the top.
        val joints = (0 until n - 1).flatMap { x -> (8 until n - 8).map { y -> x to y } }
            .filter { (x, y) -> dark(x, y) && dark(x + 1, y) && !dark(x, y - 1) && !dark(x + 1, y - 1) }
        assertTrue(joints.isNotEmpty())
        for ((x, y) in joints) {
            assertEquals("joint of ($x, $y)", dots, picture.getPixel(((x + 3) * m).toInt() - 2, ((y + 2) * m).toInt() + 2))
        }
    }
}
