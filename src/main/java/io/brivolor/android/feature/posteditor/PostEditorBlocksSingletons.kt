/*
 * Holds one composable lambda that draws a small close icon for delete actions; because it is a
 * top-level value, every caller gets the same instance.
 */
package io.brivolor.android.feature.posteditor

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The content description gives screen readers a delete label, since the icon has no visible text
 * beside it.
 */
internal val deleteIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = "Удалить",
        modifier = Modifier.size(16.dp)
    )
}
