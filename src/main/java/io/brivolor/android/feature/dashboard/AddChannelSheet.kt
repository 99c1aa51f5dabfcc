/*
 * Shows a two-step bottom-sheet form for linking a Telegram and a MAX channel or chat, plus a
 * dialog for reporting a failed add. The sheet keeps no form state of its own: what it shows comes
 * from ChannelManagementUiState, and every tap or keystroke goes back through a callback, so the
 * caller must write changes back into that state. Step one offers two type cards while no
 * connection type is set. Step two shows hints, two bot links, two ID fields and a submit button.
 * Bot link taps go to a shared link-confirm state instead of opening directly.
 */
package io.brivolor.android.feature.dashboard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import io.brivolor.android.R

private const val BOT_TELEGRAM_URL = "https://messenger-one.example/relay_bot"
private const val BOT_MAX_URL = "https://messenger-two.example/relay_bot"

@Suppress("LongMethod")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddChannelSheet(
    state: ChannelManagementUiState,
    onSelectType: (String) -> Unit,
    onBackToTypePicker: () -> Unit,
    onTgIdChange: (String) -> Unit,
    onMaxIdChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onDismiss: () -> Unit,
) {
    // This one instance goes to both MessengerLinkRow calls as onRequestOpen and to
    // LinkConfirmDialog, so both rows feed the same dialog state.
    val linkState = rememberLinkConfirmState()
    // skipPartiallyExpanded = true opens the sheet fully expanded instead of at half height. A
    // swipe-down or scrim tap only calls onDismiss, and the caller decides whether the sheet goes
    // away.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        // verticalScroll keeps the submit button reachable when the hints, links and two fields
        // are taller than the screen.
        Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 8.dp)) {
            Text(
                "Добавить подключение",
                modifier = Modifier.padding(bottom = 16.dp),
                style = MaterialTheme.typography.titleLarge,
            )
            // Null means step one. Any non-null value shows the form, and only the exact string
            // "chat" selects chat wording. "channel" or any other value gets the channel texts.
            if (state.newConnectionType == null) {
                ConnectionTypeCard(
                    title = "Канал",
                    description = "Связать каналы MAX и Telegram для переноса постов между ними. " +
                        "Имеет набор дополнительных инструментов, доступных только для каналов.",
                    icon = Icons.Filled.Campaign,
                    onClick = { onSelectType("channel") },
                )
                ConnectionTypeCard(
                    title = "Группа или чат",
                    description = "Связать группы MAX и Telegram для переноса сообщений между ними. " +
                        "Не имеет дополнительных инструментов.",
                    icon = Icons.Filled.Groups,
                    onClick = { onSelectType("chat") },
                )
            } else {
                // Only "chat" sets isChat, e.g. "chat" gives "Добавить чат" and ID placeholders
                // like "-1001234567890", while "channel" gives link labels and "Добавить канал".
                val isChat = state.newConnectionType == "chat"
                // Going back only calls onBackToTypePicker. The typed IDs stay in state unless the
                // caller clears them.
                TextButton(onClick = onBackToTypePicker) { Text("<< Назад") }
                val hint = if (isChat) {
                    "Добавьте обоих ботов администраторами в чаты и отправьте команду /id в самих подключаемых чатах (не в личной переписке с ботом), чтобы получить нужные ID."
                } else {
                    "Если ваш канал в MAX не публичный, используйте ID канала вместо ссылки."
                }
                Text(
                    hint,
                    modifier = Modifier.padding(top = 8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
                val botNote = "Бот должен быть добавлен " +
                    (if (isChat) "в чат Telegram и в чат Max" else "в канал Telegram и в канал Max") +
                    " с правами администратора!"
                Text(
                    botNote,
                    modifier = Modifier.padding(top = 8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // Tapping passes the full URL to linkState.request, and the label is the same URL
                // without its scheme.
                MessengerLinkRow(
                    iconRes = R.drawable.ic_telegram,
                    text = BOT_TELEGRAM_URL.removePrefix("https://"),
                    url = BOT_TELEGRAM_URL,
                    onRequestOpen = linkState::request,
                )
                MessengerLinkRow(
                    iconRes = R.drawable.ic_max,
                    text = BOT_MAX_URL.removePrefix("https://"),
                    url = BOT_MAX_URL,
                    onRequestOpen = linkState::request,
                )
                // Controlled field: it shows state.newTgChannelId and only changes if onTgIdChange
                // updates that state.
                OutlinedTextField(
                    value = state.newTgChannelId,
                    onValueChange = onTgIdChange,
                    label = { Text(if (isChat) "ID чата Telegram" else "Ссылка на канал Telegram (t.me/channel)") },
                    placeholder = { Text(if (isChat) "-1001234567890" else "t.me/mychannel") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                )
                OutlinedTextField(
                    value = state.newMaxChannelId,
                    onValueChange = onMaxIdChange,
                    label = { Text(if (isChat) "ID чата MAX" else "Ссылка на канал Max (max.ru/channel) или ID канала") },
                    placeholder = { Text(if (isChat) "-1001234567890" else "max.ru/channel_id") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 16.dp),
                )
                // Enabled only when no add is running and both fields have a non-whitespace
                // character. E.g. Telegram "t.me/x" with MAX "   " stays disabled, and a second
                // tap during an add is blocked.
                Button(
                    onClick = onSubmit,
                    enabled = !state.addingChannel &&
                        state.newTgChannelId.isNotBlank() &&
                        state.newMaxChannelId.isNotBlank(),
                    modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp),
                ) {
                    Text(
                        when {
                            // addingChannel is checked first, so the progress label replaces the
                            // chat or channel label while a submit runs.
                            state.addingChannel -> "Добавление…"
                            isChat -> "Добавить чат"
                            else -> "Добавить канал"
                        },
                    )
                }
            }
        }
        // Placed outside the Column but inside the sheet, so it is composed in both steps, while
        // the link rows that feed it exist only in step two.
        LinkConfirmDialog(linkState)
    }
}

/**
 * A full-width tappable card with an icon, title and description. Padding comes before clickable,
 * so the 12.dp gap under the card is not part of the tap area.
 */
@Composable
private fun ConnectionTypeCard(
    title: String,
    description: String,
    icon: ImageVector,
    onClick: () -> Unit,
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 12.dp)
            .clickable(onClick = onClick),
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Null contentDescription marks the icon as decorative, since the title text beside it
            // carries the meaning.
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
            )
            Column {
                Text(title, style = MaterialTheme.typography.titleMedium)
                Text(
                    description,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

/**
 * Shows error.message. "Скопировать" puts error.copyPayload on the clipboard, which can differ
 * from the message shown. OK and tapping outside both call onDismiss.
 */
@Composable
fun AddChannelErrorDialog(
    error: AddChannelErrorInfo,
    onOpenSupport: () -> Unit,
    onDismiss: () -> Unit,
) {
    val clipboard = LocalClipboardManager.current
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) { Text("OK") }
        },
        dismissButton = {
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                // Copying leaves the dialog open, so the user can copy and then contact support.
                TextButton(onClick = { clipboard.setText(AnnotatedString(error.copyPayload)) }) {
                    Text("Скопировать")
                }
                // Only calls onOpenSupport. The dialog stays open unless that callback also clears
                // the error.
                TextButton(onClick = onOpenSupport) { Text("Обратиться в поддержку") }
            }
        },
        title = { Text("Ошибка при добавлении подключения") },
        text = { Text(error.message) },
    )
}
