/*
 * Holds the fixed Compose content of the history import screen as lambda values created once in an
 * object, so every screen uses the same instances. Each notice is split in two: a Surface lambda
 * for a lazy list item whose content is a separate text lambda. All of them read MaterialTheme, so
 * they must run inside a theme.
 */
package io.brivolor.android.feature.importhistory

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Static composable content of the history import screen: the info and low-balance notices
 * and the labels of its buttons.
 */
object ImportHistoryScreenSingletons {
  /**
   * Uses onPrimaryContainer because it is drawn inside the primaryContainer surface of
   * infoNotice.
   */
  internal val infoNoticeText: @Composable () -> Unit = {
    Column(
      modifier = Modifier.padding(16.dp),
    ) {
      // The first note says only post text is carried over and attachments are ignored; the Column
      // stacks it above the second note inside one 16.dp padding.
      Text(
        text = "Обратите внимание: в Max будет перенесён только текст постов (вложения игнорируются).",
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onPrimaryContainer,
      )
      // The 4.dp top padding separates this hint about getting result.json from the first note
      // while keeping both in one block.
      Text(
        text = "Файл result.json можно получить, сделав экспорт истории канала через Telegram Desktop.",
        modifier = Modifier.padding(top = 4.dp),
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onPrimaryContainer,
      )
    }
  }

  /**
   * The LazyItemScope receiver lets this be passed straight to a lazy list item; primaryContainer
   * is the background that infoNoticeText's colour is chosen for.
   */
  internal val infoNotice: @Composable LazyItemScope.() -> Unit = {
    Surface(
      shape = MaterialTheme.shapes.medium,
      color = MaterialTheme.colorScheme.primaryContainer,
      content = infoNoticeText,
    )
  }

  /**
   * Text colour onErrorContainer is meant for the errorContainer surface in lowBalanceNotice, so
   * change both together to keep the contrast.
   */
  internal val lowBalanceNoticeText: @Composable () -> Unit = {
    Text(
      text = "Недостаточно средств для полного переноса. В процессе переноса будут списываться средства до тех пор, пока баланс не исчерпается. После этого посты будут публиковаться бесплатно, но каждый 3-й пост будет содержать рекламную подпись BrivoLor.",
      style = MaterialTheme.typography.bodySmall,
      color = MaterialTheme.colorScheme.onErrorContainer,
      modifier = Modifier.padding(16.dp),
    )
  }

  /**
   * Mirrors infoNotice but uses errorContainer, so the shortfall notice is drawn as a warning.
   */
  internal val lowBalanceNotice: @Composable LazyItemScope.() -> Unit = {
    Surface(
      shape = MaterialTheme.shapes.medium,
      color = MaterialTheme.colorScheme.errorContainer,
      content = lowBalanceNoticeText,
    )
  }

  /**
   * The RowScope receiver matches the content slot of a material3 Button, so this can be passed as
   * button content directly.
   */
  internal val topUpButtonText: @Composable RowScope.() -> Unit = {
    Text(
      text = "Пополнить баланс",
    )
  }

  internal val backButtonText: @Composable RowScope.() -> Unit = {
    Text(
      text = "Назад",
    )
  }
}
