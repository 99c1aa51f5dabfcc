/*
 * Drives the dashboard's channel management sheets from one `ChannelManagementUiState`, in which
 * `activeSheet` picks the sheet on show. Each `open...` method sets that sheet and resets its
 * input fields. Loads and saves then go through `ChannelRepository` in `viewModelScope`. Results
 * reach the state, the `channelsChanged` signal and the `messages` snackbar flow. Late results of
 * the settings and admin-list loads are applied only if the same sheet is still open. Successful
 * saves, adds and deletes end with `closeSheet`, which puts every field back to its default, busy
 * flags included.
 */
package io.brivolor.android.feature.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.brivolor.android.common.SnackbarMessage
import io.brivolor.android.core.data.channel.ChannelRepository
import io.brivolor.android.core.data.user.UserRepository
import io.brivolor.android.core.network.ApiException
import io.brivolor.android.core.network.dto.ChannelDto
import io.brivolor.android.core.network.dto.ChannelSettingsDto
import io.brivolor.android.core.network.dto.ReplaceRuleDto
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ChannelManagementViewModel @Inject constructor(
    private val channelRepository: ChannelRepository,
    private val userRepository: UserRepository,
) : ViewModel() {

    /**
     * The single state the screen renders. All changes go through `update`, so concurrent
     * coroutines never overwrite each other's edits with a stale copy.
     */
    private val _uiState = MutableStateFlow(ChannelManagementUiState())
    val uiState: StateFlow<ChannelManagementUiState> = _uiState.asStateFlow()

    /**
     * Emitted after a successful save, add or delete so the screen can reload its channel list.
     * With one spare buffer slot, `tryEmit` can succeed from non-suspending callbacks. If the slot
     * is still full because a subscriber is slow, `tryEmit` returns false and the signal is
     * dropped. With no subscriber at all, the emission is discarded.
     */
    private val _channelsChanged = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val channelsChanged: SharedFlow<Unit> = _channelsChanged

    /**
     * Carries one-off snackbar texts. It uses the same buffering as `channelsChanged`, so a
     * message emitted while none is collected is lost, not replayed.
     */
    private val _messages = MutableSharedFlow<SnackbarMessage>(extraBufferCapacity = 1)
    val messages: SharedFlow<SnackbarMessage> = _messages

    /**
     * Fire-and-forget: the boolean result of `tryEmit` is ignored.
     */
    private fun say(text: String) {
        _messages.tryEmit(SnackbarMessage(text))
    }

    /**
     * Applies a load's result only while [sheet] is still open: one that ends after its sheet was
     * closed, or another channel's opened, leaves the state as it is.
     */
    private fun updateWhileOpen(sheet: ChannelSheet, transform: (ChannelManagementUiState) -> ChannelManagementUiState) {
        // The check runs inside `update`'s compare-and-set loop. The open-sheet test and the
        // transform therefore see the same snapshot, and either may run again if another writer
        // got in first.
        _uiState.update { if (it.activeSheet == sheet) transform(it) else it }
    }

    fun openOptions(channel: ChannelDto) {
        _uiState.update { it.copy(activeSheet = ChannelSheet.Options(channel)) }
    }

    /**
     * Because of this reset, the success paths of the save methods never clear their own
     * `...Saving` flags.
     */
    fun closeSheet() {
        // Closing any sheet resets the whole screen state to its defaults.
        _uiState.update { ChannelManagementUiState() }
    }

    fun openSettings(channel: ChannelDto) {
        _uiState.update {
            it.copy(
                activeSheet = ChannelSheet.Settings(channel),
                telegramTopics = emptyList(),
                settingsLoading = true,
            )
        }
        // The settings and topics requests run one after the other. A failed topics request
        // becomes an empty list and does not stop the sheet from loading.
        viewModelScope.launch {
            val settingsResult = channelRepository.getChannelSettings(channel.id)
            val topics = if (channel.isChat) {
                channelRepository.getTelegramTopics(channel.id).getOrElse { emptyList() }
            } else {
                emptyList()
            }
            settingsResult
                .onSuccess { settings ->
                    val normalized = if (channel.isChat) {
                        settings.copy(
                            transferDelaySeconds = settings.transferDelaySeconds.coerceAtLeast(MIN_CHAT_TRANSFER_DELAY_SECONDS)
                        )
                    } else {
                        settings
                    }
                    updateWhileOpen(ChannelSheet.Settings(channel)) {
                        it.copy(
                            settingsForm = normalized,
                            settingsSnapshot = normalized,
                            telegramTopics = topics,
                            settingsLoading = false,
                        )
                    }
                }
                .onFailure {
                    say("Не удалось загрузить настройки")
                    // This only clears `activeSheet` and the loading flag. Unlike `closeSheet`, it
                    // leaves every other field as it was.
                    updateWhileOpen(ChannelSheet.Settings(channel)) { it.copy(activeSheet = null, settingsLoading = false) }
                }
        }
    }

    /**
     * When no form is loaded yet, or the load failed, `form?.let` yields null and the edit is
     * dropped.
     */
    fun updateSettingsForm(transform: (ChannelSettingsDto) -> ChannelSettingsDto) {
        _uiState.update { state ->
            val form = state.settingsForm
            state.copy(settingsForm = form?.let(transform))
        }
    }

    fun requestCloseSettings() {
        // Reads a snapshot outside `update`; the dirty check lives in the state type.
        if (_uiState.value.settingsDirty) {
            _uiState.update { it.copy(showDiscardConfirm = true) }
        } else {
            closeSheet()
        }
    }

    fun dismissDiscardConfirm() {
        _uiState.update { it.copy(showDiscardConfirm = false) }
    }

    fun discardSettingsAndClose() {
        closeSheet()
    }

    fun saveSettings() {
        val state = _uiState.value
        // Does nothing unless the settings sheet is open and its form has loaded.
        val channel = (state.activeSheet as? ChannelSheet.Settings)?.channel ?: return
        val form = state.settingsForm ?: return
        // Worked example: blockWords [" spam ", "  "] become ["spam"]. A replace rule (" a ", " ")
        // is kept as ("a", ""), while one with a blank `fromText` is dropped. For chats the delay
        // is clamped to 3..86400, so 0 is sent as 3 and 100000 as 86400; other channels keep it
        // unchanged.
        val cleaned = form.copy(
            blockWords = form.blockWords.map { it.trim() }.filter { it.isNotEmpty() },
            requiredWords = form.requiredWords.map { it.trim() }.filter { it.isNotEmpty() },
            replaceRules = form.replaceRules
                .map { ReplaceRuleDto(it.fromText.trim(), it.toText.trim()) }
                .filter { it.fromText.isNotEmpty() },
            transferDelaySeconds = if (channel.isChat) {
                form.transferDelaySeconds.coerceIn(MIN_CHAT_TRANSFER_DELAY_SECONDS, 86_400)
            } else {
                form.transferDelaySeconds
            },
        )
        // Set before the launch, so the flag is already on when the request starts.
        _uiState.update { it.copy(settingsSaving = true) }
        viewModelScope.launch {
            channelRepository.updateChannelSettings(channel.id, cleaned)
                .onSuccess {
                    _channelsChanged.tryEmit(Unit)
                    closeSheet()
                }
                .onFailure {
                    say("Ошибка сохранения")
                    _uiState.update { s -> s.copy(settingsSaving = false) }
                }
        }
    }

    fun openCatalog(channel: ChannelDto) {
        _uiState.update {
            // The catalog fields are seeded from the channel as given, not fetched again.
            it.copy(
                activeSheet = ChannelSheet.Catalog(channel),
                catalogVisible = channel.isCatalogVisible,
                catalogCategory = channel.catalogCategory,
            )
        }
    }

    fun updateCatalogVisible(visible: Boolean) {
        _uiState.update { it.copy(catalogVisible = visible) }
    }

    fun updateCatalogCategory(category: String) {
        _uiState.update { it.copy(catalogCategory = category) }
    }

    fun saveCatalogSettings() {
        val channel = (_uiState.value.activeSheet as? ChannelSheet.Catalog)?.channel ?: return
        // This snapshot is what gets sent: edits made after this call do not reach the request.
        val state = _uiState.value
        _uiState.update { it.copy(catalogSaving = true) }
        viewModelScope.launch {
            channelRepository.updateChannel(channel.id, state.catalogVisible, state.catalogCategory)
                .onSuccess {
                    _channelsChanged.tryEmit(Unit)
                    closeSheet()
                }
                .onFailure {
                    say("Ошибка сохранения")
                    _uiState.update { s -> s.copy(catalogSaving = false) }
                }
        }
    }

    fun openAdmins(channel: ChannelDto) {
        _uiState.update {
            it.copy(
                activeSheet = ChannelSheet.Admins(channel),
                admins = emptyList(),
                adminsLoading = true,
            )
        }
        viewModelScope.launch {
            // Success fills the list; failure leaves it empty but stops the spinner. Either way,
            // the result is applied only if this channel's admin sheet is still open.
            channelRepository.getChannelAdmins(channel.id).onSuccess { admins ->
                updateWhileOpen(ChannelSheet.Admins(channel)) { it.copy(admins = admins, adminsLoading = false) }
            }.onFailure {
                say("Не удалось загрузить список менеджеров")
                updateWhileOpen(ChannelSheet.Admins(channel)) { it.copy(adminsLoading = false) }
            }
        }
    }

    fun updateNewAdminMaxId(value: String) {
        _uiState.update { it.copy(newAdminMaxId = value) }
    }

    fun addAdmin() {
        val channel = (_uiState.value.activeSheet as? ChannelSheet.Admins)?.channel ?: return
        // Input "  42 " parses to 42. Input "0", "-5", "" or "abc" ends up null or non-positive
        // and is rejected with a message, without any request.
        val targetId = _uiState.value.newAdminMaxId.trim().toLongOrNull()
        if (targetId == null || targetId <= 0L) {
            say("Введите корректный ID MAX (число).")
            return
        }
        // `adminsLoading` doubles as the busy flag for add and remove.
        _uiState.update { it.copy(adminsLoading = true) }
        viewModelScope.launch {
            channelRepository.addChannelAdmin(channel.id, targetId).onSuccess { admin ->
                _uiState.update {
                    it.copy(
                        admins = it.admins + admin,
                        newAdminMaxId = "",
                        adminsLoading = false,
                    )
                }
                say("Менеджер добавлен")
            }.onFailure { error ->
                say((error as? ApiException)?.detail ?: "Ошибка при добавлении")
                _uiState.update { it.copy(adminsLoading = false) }
            }
        }
    }

    fun removeAdmin(userId: Int) {
        val channel = (_uiState.value.activeSheet as? ChannelSheet.Admins)?.channel ?: return
        _uiState.update { it.copy(adminsLoading = true) }
        viewModelScope.launch {
            channelRepository.removeChannelAdmin(channel.id, userId).onSuccess {
                _uiState.update {
                    it.copy(
                        admins = it.admins.filter { admin -> admin.id != userId },
                        adminsLoading = false,
                    )
                }
                say("Администратор удален")
            }.onFailure { error ->
                say((error as? ApiException)?.detail ?: "Ошибка при удалении")
                _uiState.update { it.copy(adminsLoading = false) }
            }
        }
    }

    fun openAddChannel() {
        _uiState.update {
            // Clears the type and both ids; a previous `addChannelError` is left as it is.
            it.copy(
                activeSheet = ChannelSheet.AddChannel,
                newConnectionType = null,
                newTgChannelId = "",
                newMaxChannelId = "",
            )
        }
    }

    fun selectConnectionType(type: String) {
        _uiState.update { it.copy(newConnectionType = type) }
    }

    fun backToTypePicker() {
        _uiState.update { it.copy(newConnectionType = null) }
    }

    fun updateNewTgChannelId(value: String) {
        _uiState.update { it.copy(newTgChannelId = value) }
    }

    fun updateNewMaxChannelId(value: String) {
        _uiState.update { it.copy(newMaxChannelId = value) }
    }

    fun submitAddChannel() {
        val state = _uiState.value
        val type = state.newConnectionType ?: return
        val tgId = normalizeChannelInput(state.newTgChannelId)
        val maxId = normalizeChannelInput(state.newMaxChannelId)
        // Returns silently if no type is picked or either id is blank after normalising; e.g. "
        // " normalises to "".
        if (tgId.isEmpty() || maxId.isEmpty()) return
        // Invite links point to group chats, which only the "chat" connection type supports.
        if (type != "chat" && maxId.contains("/join/")) {
            say(
                "Сервис работает исключительно с каналами Max. " +
                    "Групповые чаты не поддерживаются. " +
                    "Если ваш канал приватный, используйте его ID."
            )
            return
        }

        _uiState.update { it.copy(addingChannel = true) }
        viewModelScope.launch {
            // Both ids are sent in their normalised form, the same values that appear in the error
            // report.
            channelRepository.createChannel(tgId, maxId, null, type)
                .onSuccess {
                    _channelsChanged.tryEmit(Unit)
                    say(
                        if (type == "chat") "Чат успешно добавлен"
                        else "Канал успешно добавлен"
                    )
                    closeSheet()
                }
                .onFailure { error ->
                    val api = error as? ApiException
                    // Two known codes map to readable texts, and any other code is shown as is. A
                    // non-API error or a missing detail falls back to the generic message.
                    val detail = api?.detail?.let { code ->
                        when (code) {
                            "TG_BOT_NOT_ADMIN" ->
                                "Бот не найден в канале Telegram или не является администратором."
                            "MAX_BOT_NOT_ADMIN" ->
                                "Бот не найден в канале Max или не является администратором."
                            else -> code
                        }
                    } ?: "Не удалось добавить подключение"
                    // Uses the cached user's id if one is cached, otherwise a dash.
                    val mgId = userRepository.cachedUser.value?.id?.toString() ?: "—"
                    // Builds a four-line report with the error, account id and both ids, e.g.
                    // "Ошибка: X\nID кабинета BrivoLor: 7\nTelegram: @a\nMAX: b". It is kept next
                    // to the detail so the screen can show or copy it.
                    val report = buildString {
                        append("Ошибка: ").append(detail)
                        append("\nID кабинета BrivoLor: ").append(mgId)
                        append("\nTelegram: ").append(tgId)
                        append("\nMAX: ").append(maxId)
                    }
                    // On failure the add sheet stays open with the entered values, so the user can
                    // retry.
                    _uiState.update {
                        it.copy(
                            addingChannel = false,
                            addChannelError = AddChannelErrorInfo(detail, report),
                        )
                    }
                }
        }
    }

    fun dismissAddChannelError() {
        _uiState.update { it.copy(addChannelError = null) }
    }

    fun openConfirmDelete(channel: ChannelDto) {
        _uiState.update { it.copy(activeSheet = ChannelSheet.ConfirmDelete(channel)) }
    }

    fun confirmDelete() {
        // Deletes only the channel held by the open confirm sheet, not one passed in.
        val channel = (_uiState.value.activeSheet as? ChannelSheet.ConfirmDelete)?.channel ?: return
        _uiState.update { it.copy(deletingChannel = true) }
        viewModelScope.launch {
            channelRepository.deleteChannel(channel.id)
                .onSuccess {
                    _channelsChanged.tryEmit(Unit)
                    say(
                        if (channel.isChat) {
                            "Чат отключён"
                        } else {
                            "Канал отключён"
                        }
                    )
                    closeSheet()
                }
                .onFailure {
                    say("Не удалось отключить")
                    _uiState.update { it.copy(deletingChannel = false) }
                }
        }
    }
}

/**
 * The lower delay bound for chat channels, applied both when settings load and when they are
 * saved.
 */
internal const val MIN_CHAT_TRANSFER_DELAY_SECONDS = 3

/**
 * Normalises typed channel links or public usernames for the backend resolver:
 * dash-like characters become a plain hyphen and all whitespace is removed.
 */
internal fun normalizeChannelInput(raw: String): String {
    // Example: " t.me/ my–channel " (en dash) becomes "t.me/my-channel". Only hyphen and dash
    // characters in the listed range and the minus sign are replaced; other characters stay as
    // typed.
    return raw.trim()
        .replace(Regex("[‐-―−]"), "-")
        .replace(Regex("\\s+"), "")
}
