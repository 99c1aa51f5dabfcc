/*
 * Keeps the link dialog's button contents and title as shared composable lambdas, so callers pass
 * the same instances on every recomposition. The button contents take RowScope receivers to fill
 * button slots, and the title fills a plain composable slot.
 */
package io.brivolor.android.feature.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Static composable content reused by the messenger link dialog.
internal object MessengerLinkSingletons {
    /**
     * The 18.dp icon has a null description because the text beside it names the action, and an
     * 8.dp start padding spaces them.
     */
    val copyButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.ContentCopy, contentDescription = null, modifier = Modifier.size(18.dp))
        Text("Копировать", modifier = Modifier.padding(start = 8.dp))
    }
    /**
     * Uses the same 18.dp icon and 8.dp gap as copyButtonContent so the two buttons match. The
     * auto-mirrored icon flips in right-to-left layouts.
     */
    val openButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.AutoMirrored.Filled.OpenInNew, contentDescription = null, modifier = Modifier.size(18.dp))
        Text("Открыть", modifier = Modifier.padding(start = 8.dp))
    }
    /**
     * Has no receiver, to fit a plain composable title slot.
     */
    val openLinkDialogTitle: @Composable () -> Unit = { Text("Открыть ссылку?") }
}
