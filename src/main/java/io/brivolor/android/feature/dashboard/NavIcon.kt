/*
 * Maps the names used by the channel options rows to outlined Material icons, and draws one as a
 * 24.dp leading icon with no content description. Callers take a value from LucideIcons and pass
 * it to NavIcon. NavIcon's tint defaults to the theme's onSurfaceVariant unless the caller passes
 * another colour.
 */
package io.brivolor.android.feature.dashboard

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Keyboard
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material.icons.outlined.PostAdd
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.ShoppingBag
import androidx.compose.material.icons.outlined.VerifiedUser
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/** The icons of the channel options rows, from the Material icon set. */
object LucideIcons {
    /**
     * Each property is a getter with no backing field, so every read looks the Material icon up
     * again rather than storing it in the object.
     */
    val FilePlus: ImageVector get() = Icons.Outlined.PostAdd
    val Settings: ImageVector get() = Icons.Outlined.Settings
    val Link: ImageVector get() = Icons.Outlined.Link
    val ShoppingBag: ImageVector get() = Icons.Outlined.ShoppingBag
    val Keyboard: ImageVector get() = Icons.Outlined.Keyboard
    val History: ImageVector get() = Icons.Outlined.History
    val ShieldCheck: ImageVector get() = Icons.Outlined.VerifiedUser
    val Trash2: ImageVector get() = Icons.Outlined.Delete
}

/** A list row's leading icon; the row's text names it, so it has no description of its own. */
@Composable
fun NavIcon(
    icon: ImageVector,
    modifier: Modifier = Modifier,
    tint: Color = MaterialTheme.colorScheme.onSurfaceVariant,
) {
    // The 24.dp size is chained after the caller's modifier. A size already set earlier in that
    // chain constrains this one, so the icon is exactly 24.dp only when the caller sets no size.
    Icon(icon, contentDescription = null, modifier = modifier.size(24.dp), tint = tint)
}
