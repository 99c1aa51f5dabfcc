/*
 * Two Compose headings ("Тема" for theme and "Цветовая палитра" for colour palette) are built once
 * as object properties and reused by reference. Both use the titleMedium style, and their
 * LazyItemScope receiver lets them serve directly as lazy-list item content.
 */
package io.brivolor.android.feature.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

public object AppSettingsScreenSingletons {
  internal val themeHeader: @Composable (LazyItemScope.() -> Unit) = @Composable {
    Text(
      text = "Тема",
      modifier = Modifier.padding(bottom = 4.dp),
      style = MaterialTheme.typography.titleMedium,
    )
  }

  /**
   * Unlike the theme heading, this one has 12.dp of top padding to separate it from the items
   * above.
   */
  internal val paletteHeader: @Composable (LazyItemScope.() -> Unit) = @Composable {
    Text(
      text = "Цветовая палитра",
      modifier = Modifier.padding(top = 12.dp, bottom = 4.dp),
      style = MaterialTheme.typography.titleMedium,
    )
  }
}
