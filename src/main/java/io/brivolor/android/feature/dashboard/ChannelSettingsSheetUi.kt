/*
 * Renders a full-height modal bottom sheet for editing one channel's transfer settings. It shows a
 * loading indicator until the form arrives, then a scrolling list of options above a Save bar. All
 * values are read from ChannelManagementUiState, and every edit goes back to the caller through
 * onFormChange as a copy() transform of ChannelSettingsDto. The caller holds the form and sets the
 * flags that show the Save bar and the discard dialog. Chat channels get extra rows for the
 * transfer delay and the Telegram topic.
 */
package io.brivolor.android.feature.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenu
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import io.brivolor.android.core.designsystem.MgLoadingIndicator
import io.brivolor.android.core.network.dto.ChannelDto
import io.brivolor.android.core.network.dto.ChannelSettingsDto
import io.brivolor.android.core.network.dto.ReplaceRuleDto
import io.brivolor.android.core.network.dto.TelegramTopicDto
import io.brivolor.android.feature.dashboard.ChannelSettingsSheetSingletons as SheetTexts

/** Attachment filters: attachment key to its label. */
private val IGNORABLE_ATTACHMENTS = listOf(
    "voice" to "Голосовые",
    "video_note" to "Видеосообщения",
    "video" to "Видео",
    "photo" to "Фото",
)

/**
 * Holds no state of its own and forwards every action through its callbacks. A dismiss calls only
 * onRequestClose, and the discard dialog appears only when the caller sets showDiscardConfirm.
 * skipPartiallyExpanded = true opens the sheet fully expanded, with no half-height stop.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChannelSettingsSheet(
    channel: ChannelDto,
    state: ChannelManagementUiState,
    onFormChange: (transform: (ChannelSettingsDto) -> ChannelSettingsDto) -> Unit,
    onSave: () -> Unit,
    onRequestClose: () -> Unit,
    onDismissDiscardConfirm: () -> Unit,
    onDiscard: () -> Unit,
) {
    // Shows a loading indicator until the settings form is available.
    ModalBottomSheet(
        onDismissRequest = onRequestClose,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        // The column fills the sheet's height so the weighted Box below can take whatever space
        // the Save bar leaves.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
        ) {
            // weight(1f) gives the form all the remaining height, so the lazy list scrolls inside
            // it while the Save bar keeps its own height at the bottom.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
            ) {
                // The null check also lets settingsForm be passed below as a non-null
                // ChannelSettingsDto.
                if (state.settingsLoading || state.settingsForm == null) {
                    Box(modifier = Modifier.fillMaxWidth().padding(40.dp)) {
                        MgLoadingIndicator(Modifier.align(Alignment.Center))
                    }
                } else {
                    // Topics are passed through even for non-chat channels, but the form reads
                    // them only in its chat-only section.
                    ChannelSettingsForm(
                        channel = channel,
                        settings = state.settingsForm,
                        topics = state.telegramTopics,
                        onFormChange = onFormChange,
                    )
                }
            }
            // Save stays pinned below the scrolling options; shown only for dirty forms.
            if (state.settingsDirty) {
                // The elevated surface sets the pinned bar apart from the list scrolling behind
                // it.
                Surface(
                    tonalElevation = 4.dp,
                    shadowElevation = 4.dp,
                ) {
                    // Disabled while settingsSaving is true, so repeated taps do not call onSave
                    // again during a save in progress.
                    Button(
                        onClick = onSave,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp, vertical = 12.dp),
                        enabled = !state.settingsSaving,
                    ) {
                        Text(if (state.settingsSaving) "Сохранение…" else "Сохранить настройки")
                    }
                }
            }
        }
    }

    // The dialog is composed outside the sheet's content lambda. Its confirm button reuses onSave
    // and its dismiss button calls onDiscard, while tapping outside only calls
    // onDismissDiscardConfirm.
    if (state.showDiscardConfirm) {
        AlertDialog(
            onDismissRequest = onDismissDiscardConfirm,
            confirmButton = { TextButton(onClick = onSave, content = SheetTexts.getLambdaSaveButtonText()) },
            dismissButton = { TextButton(onClick = onDiscard, content = SheetTexts.getLambdaDiscardButtonText()) },
            title = SheetTexts.getLambdaUnsavedDialogTitle(),
            text = SheetTexts.getLambdaUnsavedDialogText(),
        )
    }

}

/**
 * Builds the option list as LazyColumn items. Each control reads from settings and writes back
 * only through onFormChange, so the only state this composable keeps is the delay field's text.
 * The delay and topic items are added only when channel.isChat is true.
 */
@Composable
private fun ChannelSettingsForm(
    channel: ChannelDto,
    settings: ChannelSettingsDto,
    topics: List<TelegramTopicDto>,
    onFormChange: (transform: (ChannelSettingsDto) -> ChannelSettingsDto) -> Unit,
) {
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        item {
            Text(
                text = "Настройки: ${channel.title}",
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.padding(vertical = 12.dp),
            )
        }

        // Labels and hints from SheetTexts arrive as ready content lambdas and are passed straight
        // to item().
        item(content = SheetTexts.getLambdaSourcesLabel())
        // Each switch sends a transform rather than a finished object, so the caller applies the
        // change to the form it holds.
        item {
            SettingsGroupCard {
                SettingsSwitchRow(
                    label = "Переносить из Telegram в MAX",
                    checked = settings.enableTgToMax,
                    onCheckedChange = { v -> onFormChange { it.copy(enableTgToMax = v) } },
                )
                SettingsSwitchRow(
                    label = "Переносить из MAX в Telegram",
                    checked = settings.enableMaxToTg,
                    onCheckedChange = { v -> onFormChange { it.copy(enableMaxToTg = v) } },
                )
            }
        }

        item { SectionLabel("Общие") }
        item {
            SettingsGroupCard {
                SettingsSwitchRow(
                    label = "Сохранять форматирование",
                    checked = settings.enableFormatting,
                    onCheckedChange = { v -> onFormChange { it.copy(enableFormatting = v) } },
                )
                SettingsSwitchRow(
                    label = "Удалять ссылки",
                    checked = settings.removeLinks,
                    onCheckedChange = { v -> onFormChange { it.copy(removeLinks = v) } },
                )
                SettingsSwitchRow(
                    label = "Удалять эмодзи",
                    checked = settings.removeEmojis,
                    onCheckedChange = { v -> onFormChange { it.copy(removeEmojis = v) } },
                )
                SettingsSwitchRow(
                    label = "Блокировать репосты",
                    checked = settings.blockForwards,
                    onCheckedChange = { v -> onFormChange { it.copy(blockForwards = v) } },
                )
            }
        }

        item(content = SheetTexts.getLambdaIgnoredAttachmentsLabel())
        item(content = SheetTexts.getLambdaIgnoredAttachmentsHint())
        // A row is checked when its key is in ignoreAttachments. Checking adds the key and
        // unchecking removes it; for example, turning on "photo" with ["voice"] gives ["voice",
        // "photo"].
        item {
            SettingsGroupCard {
                IGNORABLE_ATTACHMENTS.forEach { (key, label) ->
                    SettingsSwitchRow(
                        label = label,
                        checked = key in settings.ignoreAttachments,
                        onCheckedChange = { checked ->
                            onFormChange {
                                it.copy(
                                    ignoreAttachments = if (checked) {
                                        it.ignoreAttachments + key
                                    } else {
                                        it.ignoreAttachments - key
                                    },
                                )
                            }
                        },
                    )
                }
            }
        }

        // The delay, topic and all-topics items exist only for chats, so their settings keep
        // whatever values they already have for other channels.
        if (channel.isChat) {
            item(content = SheetTexts.getLambdaAntispamLabel())
            item {
                // The field keeps the text as typed, so 10–29 can be entered digit by digit. The
                // form gets the parsed value clamped to 3..86400: empty or non-numeric input gives
                // 3, "0" gives 3 and "100000" gives 86400.
                var delayText by remember { mutableStateOf(settings.transferDelaySeconds.toString()) }
                // delayText is remembered once, from the value at first composition.
                // KeyboardType.Number only asks for a numeric keyboard; the parsing in
                // onValueChange is what keeps the stored value in range.
                OutlinedTextField(
                    value = delayText,
                    onValueChange = { raw ->
                        delayText = raw
                        val seconds = raw.toIntOrNull()?.coerceIn(MIN_CHAT_TRANSFER_DELAY_SECONDS, 86400) ?: MIN_CHAT_TRANSFER_DELAY_SECONDS
                        onFormChange { it.copy(transferDelaySeconds = seconds) }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = SheetTexts.getLambdaForwardDelayLabel(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                )
            }
            // This hint repeats the upper bound of 86400 used in the clamp above, so change both
            // together.
            item {
                Text(
                    text = "От 3 до 86400 секунд",
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            item(content = SheetTexts.getLambdaTopicsLabel())
            item(content = SheetTexts.getLambdaTopicsHint())
            // TopicDropdown reports null for the general topic, so a null tgDefaultThreadId means
            // messages go to the general topic.
            item {
                TopicDropdown(
                    topics = topics,
                    selectedThreadId = settings.tgDefaultThreadId,
                    onSelect = { threadId ->
                        onFormChange { it.copy(tgDefaultThreadId = threadId) }
                    },
                )
            }
            // The top padding separates this card from the dropdown above it.
            item {
                SettingsGroupCard(modifier = Modifier.padding(top = 8.dp)) {
                    SettingsSwitchRow(
                        label = "Переносить сообщения из всех тем",
                        checked = settings.tgTransferAllTopics,
                        onCheckedChange = { v ->
                            onFormChange { it.copy(tgTransferAllTopics = v) }
                        },
                        description = "С этой опцией сообщения из всех тем будут переноситься в MAX. " +
                            "Если в MAX ответить на такое сообщение, оно отправится в Telegram " +
                            "ответом в той же теме.",
                    )
                }
            }
        }

        item(content = SheetTexts.getLambdaSectionDivider())
        item(content = SheetTexts.getLambdaContentFilterLabel())
        item {
            SettingsGroupCard {
                // Turning auto-replace on with no rules seeds one empty ReplaceRuleDto, so the
                // editor opens with a row to fill. Turning it off keeps the existing rules, so
                // they reappear when it is turned on again.
                SettingsSwitchRow(
                    label = "Автозамена текста",
                    checked = settings.enableAutoReplace,
                    onCheckedChange = { v ->
                        onFormChange {
                            it.copy(
                                enableAutoReplace = v,
                                replaceRules = if (v && it.replaceRules.isEmpty()) {
                                    listOf(ReplaceRuleDto())
                                } else {
                                    it.replaceRules
                                },
                            )
                        }
                    },
                    description = "Автоматически заменяет указанные слова и фразы в тексте публикаций",
                )
                // The editor is shown only while the switch is on, and each change replaces the
                // whole replaceRules list.
                if (settings.enableAutoReplace) {
                    ReplaceRuleEditor(
                        rules = settings.replaceRules,
                        onRulesChange = { rules ->
                            onFormChange { it.copy(replaceRules = rules) }
                        },
                        modifier = Modifier.padding(bottom = 8.dp),
                    )
                }
            }
        }

        item {
            SettingsGroupCard {
                // Uses the same seeding as auto-replace: turning the filter on with [] gives [""],
                // while turning it on with ["spam"] keeps ["spam"]. Turning it off leaves
                // blockWords as they are.
                SettingsSwitchRow(
                    label = "Фильтр слов",
                    checked = settings.enableBlockList,
                    onCheckedChange = { v ->
                        onFormChange {
                            it.copy(
                                enableBlockList = v,
                                blockWords = if (v && it.blockWords.isEmpty()) listOf("") else it.blockWords,
                            )
                        }
                    },
                    description = "Посты, содержащие эти слова, не будут опубликованы",
                )
                // WordChipEditor returns the full new list, which replaces blockWords wholesale.
                if (settings.enableBlockList) {
                    WordChipEditor(
                        words = settings.blockWords,
                        onWordsChange = { words ->
                            onFormChange { it.copy(blockWords = words) }
                        },
                        modifier = Modifier.padding(bottom = 8.dp),
                    )
                }
            }
        }

        item {
            SettingsGroupCard {
                // Required words follow the same pattern: one empty entry is seeded on first
                // enable, and the list is kept when the switch is turned off.
                SettingsSwitchRow(
                    label = "Обязательные слова",
                    checked = settings.enableRequiredWords,
                    onCheckedChange = { v ->
                        onFormChange {
                            it.copy(
                                enableRequiredWords = v,
                                requiredWords = if (v && it.requiredWords.isEmpty()) {
                                    listOf("")
                                } else {
                                    it.requiredWords
                                },
                            )
                        }
                    },
                    description = "Пост НЕ будет опубликован, если в нем нет хотя бы одного из этих слов",
                )
                // This second WordChipEditor writes only to requiredWords, so the two word lists
                // stay independent.
                if (settings.enableRequiredWords) {
                    WordChipEditor(
                        words = settings.requiredWords,
                        onWordsChange = { words ->
                            onFormChange { it.copy(requiredWords = words) }
                        },
                        modifier = Modifier.padding(bottom = 8.dp),
                    )
                }
            }
        }
    }
}

/**
 * Section header with extra top padding to space it from the previous card.
 */
@Composable
fun SectionLabel(text: String) {
    Text(
        text = text,
        style = MaterialTheme.typography.titleMedium,
        modifier = Modifier.padding(top = 16.dp, bottom = 4.dp),
    )
}

/**
 * Read-only selector for the default Telegram topic, in which a null thread id stands for the
 * general topic. The menu can open only when topic data exists.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TopicDropdown(
    topics: List<TelegramTopicDto>,
    selectedThreadId: Int?,
    onSelect: (Int?) -> Unit,
) {
    // expanded is local UI state, and it is reset to false after every selection and dismiss.
    var expanded by remember { mutableStateOf(false) }
    // The general topic is the first one without a thread id; without topic
    // data the target is not configurable.
    val generalTopic = topics.firstOrNull { it.threadId == null }
    // The fallback name is used when no topic lacks a thread id, including when the list is empty.
    val defaultName = generalTopic?.name ?: "Основная тема"
    // Every expanded value below is ANDed with this flag, so with no topics the field is disabled
    // and the menu cannot open even if expanded was true.
    val hasTargetSetting = topics.isNotEmpty()
    // A null id resolves to defaultName, and so does an id missing from topics. For example,
    // selectedThreadId 5 with topics [general(null), A(7)] shows the general topic's name.
    val selectedName = selectedThreadId?.let { id ->
        topics.firstOrNull { it.threadId == id }?.name
    } ?: defaultName

    ExposedDropdownMenuBox(
        expanded = expanded && hasTargetSetting,
        onExpandedChange = { if (hasTargetSetting) expanded = it },
    ) {
        // The field is read-only, so its empty onValueChange never changes the shown name;
        // selection happens only through the menu.
        OutlinedTextField(
            value = selectedName,
            onValueChange = {},
            readOnly = true,
            enabled = hasTargetSetting,
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded && hasTargetSetting) },
            modifier = Modifier
                .fillMaxWidth()
                .menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable),
            label = SheetTexts.getLambdaDefaultTopicText(),
        )
        ExposedDropdownMenu(
            expanded = expanded && hasTargetSetting,
            onDismissRequest = { expanded = false },
        ) {
            // The first entry is always the general choice and sends null.
            DropdownMenuItem(
                text = { Text(defaultName) },
                onClick = {
                    onSelect(null)
                    expanded = false
                },
            )
            // Topics with a null thread id are skipped because the entry above already covers
            // them. For example, [general(null), A(7)] lists defaultName and then A.
            topics.filter { it.threadId != null }.forEach { topic ->
                DropdownMenuItem(
                    text = { Text(topic.name) },
                    onClick = {
                        onSelect(topic.threadId)
                        expanded = false
                    },
                )
            }
        }
    }
}
