/*
 * Builds links to a channel on Telegram and Max from stored channel fields, and shows them as
 * tappable rows behind a confirmation dialog. telegramChannelUrl and resolvedMaxLink turn a raw
 * username or Max id into a MessengerLinkInfo that pairs a full https URL with shorter display
 * text. resolvedMaxLink falls back to an mxg.su short link built from the username or the channel
 * id. A row tap hands its URL to a callback, and LinkConfirmDialog appears whenever the shared
 * LinkConfirmState holds a pending URL.
 */
package io.brivolor.android.feature.dashboard

import android.content.Intent
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import io.brivolor.android.R
import io.brivolor.android.core.network.dto.ChannelDto
import java.net.URI

/**
 * remember keeps one LinkConfirmState across recompositions, so the dialog and the rows share an
 * instance while this stays in composition.
 */
@Composable
internal fun rememberLinkConfirmState(): LinkConfirmState = remember { LinkConfirmState() }

private fun lastPathSegment(url: String): String? =
  runCatching { URI(url).path?.split("/")?.filter { it.isNotBlank() }?.lastOrNull() }.getOrNull()

/** t.me channel link built from a username, handle or URL. */
internal fun telegramChannelUrl(username: String?): MessengerLinkInfo? {
  // Null, empty or all-whitespace input yields null, so no link is built.
  val u = username?.trim()?.ifEmpty { null } ?: return null
  return when {
    u.startsWith("@") -> {
      val handle = u.substring(1)
      MessengerLinkInfo("https://t.me/$handle", "t.me/$handle")
    }
    // Any http(s) URL is kept as given; the display is t.me/ plus its last path segment, or the
    // raw URL when it has none.
    u.startsWith("http") -> MessengerLinkInfo(u, lastPathSegment(u)?.let { "t.me/$it" } ?: u)
    // A link stored without its scheme, as the short-link slug below also reads it.
    u.startsWith("t.me/") || u.startsWith("telegram.me/") -> MessengerLinkInfo("https://$u", "t.me/${u.substringAfter('/')}")
    else -> MessengerLinkInfo("https://t.me/$u", "t.me/$u")
  }
}

/** Max channel link; null when the id is empty or purely numeric. */
internal fun maxChannelUrl(rawMaxChannelId: String): MessengerLinkInfo? {
  val raw = rawMaxChannelId.trim()
  // Numeric ids, signed or not, are rejected: "-100123" strips to "100123", which is all digits,
  // so the result is null and resolvedMaxLink falls back to the short link.
  if (raw.isEmpty() || raw.removePrefix("-").all { it.isDigit() }) return null
  return when {
    raw.startsWith("http") -> {
      val display = runCatching { URI(raw).let { "${it.host}${it.path}" } }.getOrDefault(raw)
      MessengerLinkInfo(raw, display)
    }
    raw.startsWith("max.ru/") -> MessengerLinkInfo("https://$raw", raw)
    else -> MessengerLinkInfo("https://max.ru/$raw", "max.ru/$raw")
  }
}

private fun shortLinkSlug(channel: ChannelDto): String {
  val u = channel.username?.trim()
  return when {
    u.isNullOrEmpty() -> "id${channel.id}"
    u.startsWith("http") -> lastPathSegment(u) ?: "id${channel.id}"
    u.startsWith("@") -> u.substring(1)
    u.startsWith("t.me/") -> u.removePrefix("t.me/")
    u.startsWith("telegram.me/") -> u.removePrefix("telegram.me/")
    else -> u
  }
}

/** Max channel link, falling back to an mxg.su short link. */
internal fun resolvedMaxLink(channel: ChannelDto): MessengerLinkInfo =
  maxChannelUrl(channel.maxChannelId) ?: shortLinkSlug(channel).let {
    MessengerLinkInfo("https://mxg.su/$it", "mxg.su/$it")
  }

/** Open-in-external-app confirmation. */
@Composable
internal fun LinkConfirmDialog(state: LinkConfirmState) {
  // Renders nothing while pendingUrl is null; setting it shows the dialog.
  val url = state.pendingUrl ?: return // null = dialog hidden
  val context = LocalContext.current
  val clipboard = LocalClipboardManager.current
  // Both buttons call dismiss after acting, so the dialog closes after either opening or copying
  // the URL.
  AlertDialog(
    onDismissRequest = state::dismiss,
    confirmButton = {
      TextButton(
        onClick = {
          context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) // system default app
          state.dismiss()
        },
        content = MessengerLinkSingletons.openButtonContent,
      )
    },
    dismissButton = {
      TextButton(
        onClick = {
          clipboard.setText(AnnotatedString(url)) // "copy"
          state.dismiss()
        },
        content = MessengerLinkSingletons.copyButtonContent,
      )
    },
    title = MessengerLinkSingletons.openLinkDialogTitle,
    text = { Text(url) },
  )
}

/** Platform-logo row; a tap requests opening [url]. */
@Composable
internal fun MessengerLinkRow(
  @DrawableRes iconRes: Int,
  text: String,
  url: String,
  onRequestOpen: (String) -> Unit,
  modifier: Modifier = Modifier,
) {
  // The whole row is the tap target, and it passes url rather than the display text.
  Row(
    modifier = modifier
      .fillMaxWidth()
      .clickable { onRequestOpen(url) }
      .padding(vertical = 6.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The icon is decorative; the text beside it carries the meaning.
    Icon(
      painter = painterResource(iconRes),
      contentDescription = null,
      modifier = Modifier.size(20.dp),
      tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
    Text(
      text,
      modifier = Modifier.padding(start = 10.dp),
      style = MaterialTheme.typography.bodyMedium,
      color = MaterialTheme.colorScheme.primary,
    )
  }
}
