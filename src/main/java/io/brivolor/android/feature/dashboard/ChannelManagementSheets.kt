/*
 * Dialogs and bottom sheets for managing one connected channel: its catalog listing, its admins,
 * and disconnecting it. All are stateless; they read a ChannelManagementUiState or a flag and
 * report edits and actions through callbacks, so saving, adding, removing and disconnecting happen
 * in the caller. The busy flags catalogSaving, adminsLoading and deleting disable the matching
 * buttons while a request runs. Both sheets open fully expanded and scroll vertically.
 */
package io.brivolor.android.feature.dashboard

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PersonRemove
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import io.brivolor.android.core.designsystem.MgLoadingIndicator
import io.brivolor.android.core.network.dto.ChannelDto

/** Catalog visibility and category of a channel (PATCH on save). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChannelCatalogSheet(
    channel: ChannelDto,
    state: ChannelManagementUiState,
    onVisibleChange: (Boolean) -> Unit,
    onCategoryChange: (String) -> Unit,
    onSave: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Dismissing calls onDismiss only, so nothing is sent unless onSave was pressed.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        // verticalScroll comes before padding, so the padding scrolls along with the content.
        Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 8.dp)) {
            Text(
                "Каталог: ${channel.title}",
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.padding(bottom = 12.dp),
            )
            // The visibility switch sends each toggle straight to onVisibleChange; it is held in
            // state and saved only with onSave.
            SettingsGroupCard {
                SettingsSwitchRow(
                    label = "Показывать в каталоге",
                    checked = state.catalogVisible,
                    onCheckedChange = onVisibleChange,
                )
            }
            // The category is free text with no check here; each edit goes to onCategoryChange.
            OutlinedTextField(
                value = state.catalogCategory,
                onValueChange = onCategoryChange,
                label = { Text("Категория") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(top = 12.dp, bottom = 16.dp),
            )
            // Arrangement.End puts Cancel and Save on the right; Cancel calls the same onDismiss
            // as swiping the sheet away.
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp),
                horizontalArrangement = Arrangement.End,
            ) {
                TextButton(onClick = onDismiss, content = DashboardScreenSingletons.cancelButtonText)
                // catalogSaving both disables Save and changes its label, so a second save cannot
                // be started from this button while one runs.
                Button(onClick = onSave, enabled = !state.catalogSaving) {
                    Text(if (state.catalogSaving) "Сохранение…" else "Сохранить")
                }
            }
        }
    }
}

/** The channel's admins, removable one by one, and a field that adds one by MAX id. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChannelAdminsSheet(
    channel: ChannelDto,
    state: ChannelManagementUiState,
    onNewAdminMaxIdChange: (String) -> Unit,
    onAdd: () -> Unit,
    onRemove: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 8.dp)) {
            Text(
                "Администраторы: ${channel.title}",
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.padding(bottom = 12.dp),
            )
            // The spinner replaces the list only while admins is still empty; on a later load the
            // current list stays and its remove buttons are disabled instead. With loading over
            // and no admins, the empty text shows.
            if (state.adminsLoading && state.admins.isEmpty()) {
                Box(modifier = Modifier.fillMaxWidth().padding(24.dp)) {
                    MgLoadingIndicator(Modifier.align(Alignment.Center))
                }
            } else if (state.admins.isEmpty()) {
                Text(
                    "Менеджеров пока нет",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // Rows are built with forEach in the scrolling Column, so every admin is composed at
            // once. A null firstName shows a placeholder, and a null maxUserId drops the
            // supporting line because let yields null. onRemove gets the admin's id, not
            // maxUserId.
            state.admins.forEach { admin ->
                ListItem(
                    headlineContent = { Text(admin.firstName ?: "Без имени") },
                    supportingContent = admin.maxUserId?.let { id -> { Text("ID MAX: $id") } },
                    trailingContent = {
                        IconButton(onClick = { onRemove(admin.id) }, enabled = !state.adminsLoading) {
                            Icon(Icons.Outlined.PersonRemove, contentDescription = "Удалить")
                        }
                    },
                )
            }
            // The Number keyboard is only a hint; the raw String is passed to
            // onNewAdminMaxIdChange without parsing.
            OutlinedTextField(
                value = state.newAdminMaxId,
                onValueChange = onNewAdminMaxIdChange,
                label = { Text("ID MAX") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth().padding(top = 12.dp, bottom = 8.dp),
            )
            // Add is enabled only when no admin request is running and the field has a non-space
            // character; a field holding only spaces keeps it disabled, so onAdd never gets a
            // blank id.
            Button(
                onClick = onAdd,
                enabled = !state.adminsLoading && state.newAdminMaxId.isNotBlank(),
                modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp),
            ) {
                Text("Добавить менеджера")
            }
        }
    }
}

/** Asks before a channel or chat is disconnected. */
@Composable
fun DisconnectChannelDialog(
    channel: ChannelDto,
    deleting: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Only the confirm button is disabled while deleting; the keep button and dismissal stay
    // available. The title switches on isChat, and the text names the channel by title.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = onConfirm,
                enabled = !deleting,
                content = DashboardScreenSingletons.disconnectButtonText,
            )
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = DashboardScreenSingletons.keepButtonText)
        },
        title = { Text(if (channel.isChat) "Отключить чат?" else "Отключить канал?") },
        text = { Text("«${channel.title}» перестанет переноситься между Telegram и MAX.") },
    )
}
