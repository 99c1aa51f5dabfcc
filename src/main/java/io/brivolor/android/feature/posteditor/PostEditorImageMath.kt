/*
 * Draws two kinds of editor blocks in Compose. An image block loads its src asynchronously at full
 * width, with height capped. A math block renders its LaTeX to a bitmap in a coroutine and shows
 * it as a tappable image, or else as tappable monospace text. Every tap on either form of the math
 * block calls onEditRequested.
 */
package io.brivolor.android.feature.posteditor

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

import coil3.compose.AsyncImage

@Composable
fun ImageBlockView(block: EditorBlock.ImageBlock, viewModel: PostEditorViewModel) {
    // Fit scales the image uniformly so it fits within full width and at most 320 dp of height,
    // without cropping.
    AsyncImage(
        model = block.src,
        contentDescription = null,
        contentScale = ContentScale.Fit,
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = 320.dp),
    )
}

// Shows the rendered formula, or its raw source (or a hint when empty) until rendering succeeds.
@Composable
fun MathBlockView(block: EditorBlock.MathBlockNode, onEditRequested: () -> Unit) {
    // The theme colour becomes an ARGB int so the renderer can draw in it. It is also a
    // produceState key, so a theme change triggers a re-render.
    val textColor = MaterialTheme.colorScheme.onSurface.toArgb()
    // Rendering restarts whenever latex or textColor changes. The value starts null, and on a
    // restart the previous bitmap stays until a new result is assigned.
    val bitmap = produceState<ImageBitmap?>(initialValue = null, block.latex, textColor) {
        value = renderLatexToBitmap(block.latex, textColor)
    }.value
    if (bitmap != null) {
        Image(
            painter = BitmapPainter(bitmap),
            contentDescription = "Формула",
            modifier = Modifier.clickable { onEditRequested() },
        )
    } else {
        // Blank source shows the hint in onSurfaceVariant. Non-blank source with no bitmap is
        // drawn in the error colour. clickable sits before padding, so the 12 dp padding is also
        // tappable.
        Text(
            text = block.latex.ifBlank { "Тап, чтобы добавить формулу" },
            fontFamily = FontFamily.Monospace,
            color = if (block.latex.isBlank()) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.error,
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surfaceContainerHighest, MaterialTheme.shapes.small)
                .clickable { onEditRequested() }
                .padding(12.dp),
        )
    }
}
