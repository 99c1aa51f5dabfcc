/*
 * Holds two fixed composable lambdas, a header line and a threshold field label, created once as
 * object properties so the screen can pass the same instances each composition.
 */
package io.brivolor.android.feature.notifications

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Stateless composable lambdas shared by the notifications screen.
internal object NotificationsScreenSingletons {

    /**
     * The LazyItemScope receiver lets this serve directly as a lazy list item's content; color and
     * type style come from the current MaterialTheme.
     */
    val headerText: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Управляйте уведомлениями от бота MAX",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
    }

    val thresholdLabel: @Composable () -> Unit = {
        Text("Минимальная сумма (₽)")
    }
}
