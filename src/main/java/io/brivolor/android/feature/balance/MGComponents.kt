/*
 * Drawing pieces for the balance feature: two vector icons built in code, a thin wrapper over
 * Icon, and a card holding MGGroupListItem rows. solidIcon draws each icon as one filled shape on
 * a 24 by 24 grid, either a flat-topped or an arch-topped block. The card gives the rows a shaped
 * surfaceContainerHigh background and stacks them in a column. Each row lays out an optional icon,
 * a title and an optional subtitle, then a divider unless turned off.
 */
package io.brivolor.android.feature.balance

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import io.brivolor.android.core.designsystem.mgGroupItemShape

/**
 * The app's own coloured icons. Placeholder art: one solid shape each, in a colour of its own.
 */
object MGIcons {
    /**
     * roundTop = false gives a flat-topped block.
     */
    val Wallet: ImageVector = solidIcon("Wallet", Color(0xFFF59E0B), roundTop = false)
    val Gift: ImageVector = solidIcon("Gift", Color(0xFFEC4899), roundTop = true)
}

/**
 * A 24.dp size over a 24f viewport makes one path unit one dp; every shape shares the sides at x 4
 * and 20 and the bottom at y 20.
 */
private fun solidIcon(name: String, color: Color, roundTop: Boolean): ImageVector =
    ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f).apply {
        path(fill = SolidColor(color)) {
            // Arch top: from (4,10) an arc with radii 8 and 6 runs to (20,10); the 16-unit chord
            // is twice the x radius, so the arc is half an ellipse rising to y 4.
            if (roundTop) {
                moveTo(4f, 10f)
                arcTo(8f, 6f, 0f, false, true, 20f, 10f)
            } else {
                // Flat top: a straight edge at y 6, so with the sides and bottom the shape is a 16
                // by 14 rectangle.
                moveTo(4f, 6f)
                lineTo(20f, 6f)
            }
            // Both tops continue down the right side, across the bottom, and close back up the
            // left side.
            lineTo(20f, 20f)
            lineTo(4f, 20f)
            close()
        }
    }.build()

/** An [MGIcons] icon; [Color.Unspecified] keeps the icon's own colour. */
@Composable
fun MGIcon(
    icon: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current,
) {
    // tint is passed through unchanged: the default LocalContentColor recolours the whole icon,
    // and Color.Unspecified keeps the colour it was built with.
    Icon(imageVector = icon, contentDescription = contentDescription, modifier = modifier, tint = tint)
}

/** A card holding a group of [MGGroupListItem] rows. */
@Composable
fun MGGroupedCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // fillMaxWidth is appended to the caller's modifier, so the card always spans the width it is
    // given.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = mgGroupItemShape(0, 1),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerHigh),
    ) {
        Column(modifier = Modifier.fillMaxWidth(), content = content)
    }
}

/** One row of an [MGGroupedCard]: a title, an optional subtitle and icon, and a divider below. */
@Composable
fun MGGroupListItem(
    title: String,
    subtitle: String? = null,
    showDivider: Boolean = true,
    icon: ImageVector? = null,
    onClick: (() -> Unit)? = null,
) {
    // clickable comes before padding, so the touch area and ripple cover the whole padded row; a
    // row without onClick gets neither.
    val rowModifier = if (onClick != null) Modifier.fillMaxWidth().clickable(onClick = onClick) else Modifier.fillMaxWidth()
    Row(
        modifier = rowModifier.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        }
        // weight(1f) gives the text column the rest of the row, and the 16.dp start gap exists
        // only when an icon sits before it.
        Column(modifier = Modifier.weight(1f).padding(start = if (icon != null) 16.dp else 0.dp)) {
            Text(title, style = MaterialTheme.typography.bodyLarge)
            if (subtitle != null) {
                Text(
                    subtitle,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
    // The divider is emitted after the Row, so in the card's column it sits under the row, inset
    // 16.dp on each side; callers turn it off with showDivider = false.
    if (showDivider) {
        HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp))
    }
}
