/*
 * Keeps the dashboard's fixed UI pieces as composable lambdas in a singleton, so each property
 * yields one lambda instance for the process lifetime rather than a new one per recomposition.
 * LazyItemScope receivers fit lazy list item slots, and RowScope receivers fit row-shaped slots
 * such as button content.
 */
package io.brivolor.android.feature.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Static composable content reused by the dashboard screen.
internal object DashboardScreenSingletons {
    /**
     * Padding is 16.dp on the sides and 8.dp on top with none at the bottom, so the spacing below
     * comes from the item that follows.
     */
    val connectionsHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Ваши подключения",
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp),
        )
    }
    val storiesSkeletonItem: @Composable LazyItemScope.() -> Unit = { StoriesRowSkeleton() }
    /**
     * This icon stands alone, so it carries its own content description for accessibility, unlike
     * the icon in addConnectionButtonContent.
     */
    val addConnectionIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Add, contentDescription = "Добавить подключение")
    }
    val keepButtonText: @Composable RowScope.() -> Unit = { Text("Оставить") }
    val cancelButtonText: @Composable RowScope.() -> Unit = { Text("Отмена") }
    val disconnectButtonText: @Composable RowScope.() -> Unit = { Text("Отключить") }
    /**
     * The icon's description is null because the text beside it already labels the button, and its
     * 4.dp end padding separates the two.
     */
    val addConnectionButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Add, contentDescription = null, modifier = Modifier.padding(end = 4.dp))
        Text("Добавить подключение")
    }
}
