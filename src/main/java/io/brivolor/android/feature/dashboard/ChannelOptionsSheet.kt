/*
 * Renders a modal bottom sheet for one channel or chat, with a header, messenger link rows and an
 * action list whose entries depend on channel.isChat, the current user's richEditorEnabled flag
 * and whether the user owns the channel. One link-confirmation state is created up front. The link
 * rows feed URLs into it through its request method, and LinkConfirmDialog reads it after the
 * sheet. Each action row only invokes the matching callback, so the caller owns navigation and
 * closing the sheet.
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
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.brivolor.android.R
import io.brivolor.android.core.network.dto.ChannelDto
import io.brivolor.android.core.network.dto.UserDto

/**
 * Bottom sheet for a channel: the channel header (avatar, title, type and subscriber count),
 * the messenger links and the channel actions. Tapping a link asks for confirmation first
 * ([LinkConfirmDialog]).
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun ChannelOptionsSheet(
    channel: ChannelDto,
    currentUser: UserDto,
    onDismiss: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenShortLink: () -> Unit,
    onOpenCatalog: () -> Unit,
    onOpenImportHistory: () -> Unit,
    onOpenHistory: () -> Unit,
    onOpenAdmins: () -> Unit,
    onOpenPostEditor: () -> Unit,
    onDelete: () -> Unit,
) {
    // External links open only after user confirmation.
    val linkConfirm = rememberLinkConfirmState()
    // telegramChannelUrl may return null for this username, and the null check further down then
    // hides the Telegram row entirely.
    val telegramLink = telegramChannelUrl(channel.username)
    // resolvedMaxLink is used without a null check, so the MAX row always has a display text and
    // an href.
    val maxLink = resolvedMaxLink(channel)

    // skipPartiallyExpanded = true makes the sheet open straight to full height instead of
    // stopping at a half-expanded state first.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        // The action list can be taller than the screen, so the column scrolls. The bottom padding
        // comes after verticalScroll, so the 24dp gap sits inside the scrolled content rather than
        // outside it.
        Column(Modifier.verticalScroll(rememberScrollState()).padding(bottom = 24.dp)) {
            // Header: avatar + title + description line.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The 56dp avatar is vertically centred against the title block by the row's
                // CenterVertically alignment.
                ChannelAvatar(channel = channel, size = 56.dp)
                Column(Modifier.padding(start = 14.dp)) {
                    // Long titles are capped at two lines and end with an ellipsis, so the header
                    // height stays bounded.
                    Text(
                        channel.title,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.titleLarge,
                    )
                    // The type label follows isChat, so a chat and a channel with the same data
                    // show different words here.
                    val typeLabel = if (channel.isChat) "Чат" else "Канал"
                    // formatSubscriberCount gets the isChat flag as well as the total and can
                    // return null.
                    val subs = formatSubscriberCount(channel.totalSubscribers, channel.isChat)
                    // With a formatted count, this gives label, middle dot, count; for example a
                    // channel whose count formats to "1,2K" shows "Канал · 1,2K". With null it is
                    // just the label.
                    val description = if (subs != null) "$typeLabel · $subs" else typeLabel
                    Text(
                        description,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }

            // In-messenger link rows: Telegram only when a link could be built, MAX always.
            Column(Modifier.padding(horizontal = 20.dp)) {
                // The Telegram row appears only when a link could be built.
                if (telegramLink != null) {
                    MessengerLinkRow(
                        iconRes = R.drawable.ic_telegram,
                        text = telegramLink.display,
                        url = telegramLink.href,
                        onRequestOpen = linkConfirm::request,
                    )
                }
                // Both rows pass the same linkConfirm::request, so neither opens its URL directly.
                MessengerLinkRow(
                    iconRes = R.drawable.ic_max,
                    text = maxLink.display,
                    url = maxLink.href,
                    onRequestOpen = linkConfirm::request,
                )
            }

            // The divider separates the link rows above from the action rows below.
            HorizontalDivider(Modifier.padding(top = 8.dp))

            // Both conditions must hold. A chat never gets this row, and neither does a channel
            // when the user's flag is false.
            if (!channel.isChat && currentUser.richEditorEnabled) {
                ListItem(
                    leadingContent = { NavIcon(LucideIcons.FilePlus) },
                    headlineContent = { Text("Создать пост") },
                    supportingContent = { Text("Редактор поста с форматированием") },
                    // Opens the post editor for this channel.
                    modifier = Modifier.fillMaxWidth().clickable { onOpenPostEditor() },
                )
            }

            // Settings has no condition and appears for both chats and channels.
            ListItem(
                leadingContent = { NavIcon(LucideIcons.Settings) },
                headlineContent = { Text("Настройки") },
                modifier = Modifier.fillMaxWidth().clickable(onClick = onOpenSettings),
            )

            // Short tracking links and QR codes.
            ListItem(
                leadingContent = { NavIcon(LucideIcons.Link) },
                headlineContent = { Text("Короткая ссылка") },
                supportingContent = { Text("Короткие ссылки для трекинга, QR-коды") },
                modifier = Modifier.fillMaxWidth().clickable(onClick = onOpenShortLink),
            )

            // Catalog and post buttons are only for a channel, not a chat.
            if (!channel.isChat) {
                // The catalog row exists only for channels.
                ListItem(
                    leadingContent = { NavIcon(LucideIcons.ShoppingBag) },
                    headlineContent = { Text("Каталог") },
                    modifier = Modifier.fillMaxWidth().clickable(onClick = onOpenCatalog),
                )
                // This row's click invokes onOpenImportHistory.
                ListItem(
                    leadingContent = { NavIcon(LucideIcons.Keyboard) },
                    headlineContent = { Text("Послепостовые кнопки") },
                    supportingContent = { Text("Предложение добавить кнопку под каждый опубликованный пост") },
                    modifier = Modifier.fillMaxWidth().clickable(onClick = onOpenImportHistory),
                )
            }

            // History is only for a channel, not a chat.
            if (!channel.isChat) {
                // For a chat, this row and the two above are all omitted, so only settings, short
                // link and disable remain after the divider.
                ListItem(
                    leadingContent = { NavIcon(LucideIcons.History) },
                    headlineContent = { Text("История") },
                    supportingContent = { Text("Аудит загрузок выгрузки на портал") },
                    modifier = Modifier.fillMaxWidth().clickable(onClick = onOpenHistory),
                )
            }

            // Ownership is decided by comparing channel.userId with currentUser.id, and the row is
            // never shown for chats.
            if (!channel.isChat && channel.userId == currentUser.id) {
                ListItem(
                    leadingContent = { NavIcon(LucideIcons.ShieldCheck) },
                    headlineContent = { Text("Администраторы канала") },
                    // Only the channel owner can manage its admins.
                    modifier = Modifier.fillMaxWidth().clickable(onClick = onOpenAdmins),
                )
            }

            // The disable row is always last and tinted with the error colour. Its text depends on
            // isChat, and tapping it calls onDelete with no confirmation step in this sheet.
            ListItem(
                leadingContent = {
                    NavIcon(LucideIcons.Trash2, tint = MaterialTheme.colorScheme.error)
                },
                headlineContent = {
                    Text(
                        if (channel.isChat) "Отключить чат" else "Отключить канал",
                        color = MaterialTheme.colorScheme.error,
                    )
                },
                modifier = Modifier.fillMaxWidth().clickable(onClick = onDelete),
            )
        }
    }

    // The dialog is composed outside ModalBottomSheet, as its sibling. Whether it appears depends
    // only on linkConfirm.
    LinkConfirmDialog(linkConfirm)
}
