/*
 * Reusable Compose pieces are held as object properties, so each lambda is created once and shared
 * by reference. The receiver types fix where each piece fits. LazyItemScope pieces are lazy-list
 * item content, and the RowScope piece matches a Material3 button's content slot. The
 * receiver-less pieces fit parameters typed as plain composable lambdas, such as icon or label
 * slots. All headings use titleMedium; their padding differs.
 */
package io.brivolor.android.feature.shortlink

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

public object ShortLinkInfoScreenSingletons {
  /**
   * contentDescription gives accessibility services a spoken label ("Копировать", copy) for this
   * icon.
   */
  internal val copyIcon: @Composable () -> Unit = @Composable {
    Icon(imageVector = Icons.Filled.ContentCopy, contentDescription = "Копировать")
  }

  internal val statsHeader: @Composable (LazyItemScope.() -> Unit) = @Composable {
    Text(
      text = "Статистика переходов",
      modifier = Modifier.padding(top = 8.dp),
      style = MaterialTheme.typography.titleMedium,
    )
  }

  /**
   * This heading has the same style and 8.dp top padding as the statistics heading, so the two
   * sections look alike.
   */
  internal val qrHeader: @Composable (LazyItemScope.() -> Unit) = @Composable {
    Text(text = "QR-код канала", modifier = Modifier.padding(top = 8.dp),
        style = MaterialTheme.typography.titleMedium)
  }

  /**
   * The RowScope receiver matches the content lambda of Material3 buttons, so this can be passed
   * straight in as the "Сохранить" (save) label.
   */
  internal val saveButtonText: @Composable (RowScope.() -> Unit) = @Composable {
    Text("Сохранить")
  }

  /**
   * The padding adds 4.dp above and below the divider.
   */
  internal val sectionDivider: @Composable (LazyItemScope.() -> Unit) = @Composable {
    HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))
  }

  /**
   * Unlike the other headings here, this one has no padding of its own.
   */
  internal val colorsHeader: @Composable (LazyItemScope.() -> Unit) = @Composable {
    Text(text = "Цвета", style = MaterialTheme.typography.titleMedium)
  }

  /**
   * This label takes no receiver, so it fits slots typed as plain composable lambdas, for example
   * a text field label.
   */
  internal val domainLabel: @Composable () -> Unit = @Composable {
    Text("Домен короткой ссылки")
  }
}
