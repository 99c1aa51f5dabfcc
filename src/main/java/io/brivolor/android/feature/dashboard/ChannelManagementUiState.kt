/*
 * Holds the immutable state of the channel-management sheets: the open sheet, the settings form
 * with its loaded snapshot, catalog, admin and add/delete inputs, and their loading flags. Changes
 * are made by copying, and unsaved edits are found by comparing the form to the snapshot.
 */
package io.brivolor.android.feature.dashboard

import io.brivolor.android.core.network.dto.AdminDto
import io.brivolor.android.core.network.dto.ChannelSettingsDto
import io.brivolor.android.core.network.dto.TelegramTopicDto

/** UI-состояние листов управления каналами (настройки, каталог, админы, добавление, удаление). */
data class ChannelManagementUiState(
    val activeSheet: ChannelSheet? = null,
    val settingsForm: ChannelSettingsDto? = null,
    val settingsSnapshot: ChannelSettingsDto? = null,
    val telegramTopics: List<TelegramTopicDto> = emptyList(),
    val settingsLoading: Boolean = false,
    val settingsSaving: Boolean = false,
    val showDiscardConfirm: Boolean = false,
    val catalogVisible: Boolean = true,
    val catalogCategory: String = "Другое",
    val catalogSaving: Boolean = false,
    val admins: List<AdminDto> = emptyList(),
    val adminsLoading: Boolean = false,
    val newAdminMaxId: String = "",
    val newConnectionType: String? = null,
    val newTgChannelId: String = "",
    val newMaxChannelId: String = "",
    val addingChannel: Boolean = false,
    val addChannelError: AddChannelErrorInfo? = null,
    val deletingChannel: Boolean = false,
) {
    /**
     * True only when a form exists and differs from the snapshot by data-class equality; for
     * example, a null form gives false even with a snapshot, and a form equal to its snapshot
     * gives false.
     */
    val settingsDirty: Boolean
        get() = settingsForm != null && settingsForm != settingsSnapshot
}
