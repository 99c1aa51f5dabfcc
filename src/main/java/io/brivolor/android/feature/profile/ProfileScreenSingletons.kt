/*
 * Holds two composable lambdas as properties of one object, so each is created once and every
 * caller gets the same lambda instance. The divider has a LazyItemScope receiver, so it fits a
 * lazy list item. The logout content has a ColumnScope receiver, so it fits column-style content
 * such as a card's body.
 */
package io.brivolor.android.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ProfileScreenSingletons {
  // Divider between list sections.
  internal val sectionDivider: @Composable LazyItemScope.() -> Unit =
      {
        HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))
      }

  // Content of the logout card.
  internal val logoutCardContent: @Composable ColumnScope.() -> Unit =
      {
        Row(modifier = Modifier.padding(16.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
          // contentDescription is null because the text next to the icon already names the action.
          // The icon and text both use onErrorContainer, so they share one color.
          Icon(imageVector = Icons.AutoMirrored.Filled.Logout, contentDescription = null, tint = MaterialTheme.colorScheme.onErrorContainer)
          // The 12dp start padding puts a gap after the icon. The Row's CenterVertically keeps the
          // icon and text lined up on the same axis.
          Text(text = "Выйти", modifier = Modifier.padding(start = 12.dp), color = MaterialTheme.colorScheme.onErrorContainer, style = MaterialTheme.typography.titleSmall)
        }
      }
}
