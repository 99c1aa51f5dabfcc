/*
 * Builds rounded shapes for items stacked in a group, so the group reads as one card.
 */
package io.brivolor.android.core.designsystem

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Gap between items in a group */
val MgGroupItemSpacing = 2.dp

/** Returns a RoundedCornerShape based on position in group */
fun mgGroupItemShape(
    index: Int,
    count: Int,
    outerRadius: Dp = 28.dp,
    innerRadius: Dp = 4.dp,
): Shape {
    // Only the first item gets the outer top radius; a lone item (count 1) is rounded on all four
    // corners.
    val topRadius = if (index == 0) outerRadius else innerRadius
    // For index 1 of count 3, both radii stay 4.dp.
    val bottomRadius = if (index == count - 1) outerRadius else innerRadius
    return RoundedCornerShape(
        topStart = topRadius,
        topEnd = topRadius,
        bottomEnd = bottomRadius,
        bottomStart = bottomRadius,
    )
}
