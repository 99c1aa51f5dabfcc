/*
 * Renders the notification settings form for a state held in NotificationsViewModel and sends
 * every user change back to it. The screen reads uiState as Compose state, so each new value
 * recomposes the form, and it collects the view model's messages flow into a snackbar. Every
 * switch and the threshold field pass a copy-transform to viewModel.update rather than keeping
 * local state. The Save button calls viewModel.save, and the loading and saving flags on the state
 * decide whether a spinner shows and whether Save is enabled.
 */
package io.brivolor.android.feature.notifications

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import io.brivolor.android.core.designsystem.MgLoadingIndicator
import io.brivolor.android.feature.dashboard.SettingsGroupCard
import io.brivolor.android.feature.dashboard.SettingsSwitchRow

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationsScreen(onBack: () -> Unit, viewModel: NotificationsViewModel = hiltViewModel()) {
    // The delegate reads the current value on every recomposition, so every new uiState emission
    // rebuilds the tree below with fresh flags and field values.
    val state by viewModel.uiState.collectAsState()
    // The remember call keeps one host across recompositions, so queued snackbars are not lost
    // when the state changes.
    val snackbarHostState = remember { SnackbarHostState() }
    // The Unit key starts the collection once, when the screen enters composition, and it is
    // cancelled when the screen leaves. showSnackbar suspends until the current snackbar is
    // dismissed, so messages are shown one after another, in order.
    LaunchedEffect(Unit) { viewModel.messages.collect { snackbarHostState.showSnackbar(it.text) } }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Уведомления") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        if (state.loading) {
            // While loading is true, only the spinner shows. No switch can send an update before
            // the state has been filled.
            Column(
                modifier = Modifier.fillMaxSize().padding(padding),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                MgLoadingIndicator(modifier = Modifier.padding(top = 40.dp))
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                item(content = NotificationsScreenSingletons.headerText)

                // Master switch card
                item {
                    SettingsGroupCard {
                        // The toggle hands update a lambda that copies the state with only
                        // notifyEnabled replaced. The other preferences keep their values
                        // whichever way it is flipped.
                        SettingsSwitchRow(
                            label = "Включить уведомления",
                            checked = state.notifyEnabled,
                            onCheckedChange = { v -> viewModel.update { it.copy(notifyEnabled = v) } },
                            description = "Разрешить боту отправлять вам сообщения",
                        )
                    }
                }

                // When the master switch is off, the dependent cards are not composed. Their
                // fields stay as they are in the state, because nothing here clears them.
                if (state.notifyEnabled) {
                    // Low balance card
                    item {
                        SettingsGroupCard {
                            SettingsSwitchRow(
                                label = "Уведомления о низком балансе",
                                checked = state.notifyLowBalance,
                                onCheckedChange = { v -> viewModel.update { it.copy(notifyLowBalance = v) } },
                                description = "Когда баланс опускается ниже порога",
                            )
                            // The threshold field is shown only when low-balance alerts are on, in
                            // addition to the master switch.
                            if (state.notifyLowBalance) {
                                // The threshold is held as text. The Number keyboard type only
                                // suggests a numeric keyboard, and every typed string goes to
                                // update as it is, with no parsing at this level.
                                OutlinedTextField(
                                    value = state.notifyLowBalanceThreshold,
                                    onValueChange = { v -> viewModel.update { it.copy(notifyLowBalanceThreshold = v) } },
                                    label = NotificationsScreenSingletons.thresholdLabel,
                                    modifier = Modifier.width(200.dp).padding(bottom = 8.dp),
                                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                    singleLine = true,
                                )
                            }
                        }
                    }

                    // Promotions + top-ups + charges card
                    item {
                        SettingsGroupCard {
                            // All three switches sit in one card. Each one replaces only its own
                            // field through the same copy pattern.
                            SettingsSwitchRow(
                                label = "Скидки и акции",
                                checked = state.notifyPromotions,
                                onCheckedChange = { v -> viewModel.update { it.copy(notifyPromotions = v) } },
                                description = "Уведомления о специальных предложениях",
                            )
                            SettingsSwitchRow(
                                label = "Уведомления о пополнении",
                                checked = state.notifyTopup,
                                onCheckedChange = { v -> viewModel.update { it.copy(notifyTopup = v) } },
                                description = "При успешном зачислении средств",
                            )
                            SettingsSwitchRow(
                                label = "Уведомления о списаниях",
                                checked = state.notifyCharge,
                                onCheckedChange = { v -> viewModel.update { it.copy(notifyCharge = v) } },
                                description = "При каждом списании средств за пост",
                            )
                        }
                    }
                }

                // Save button
                item {
                    // The button is rendered in both master-switch states, so saving works whether
                    // the dependent cards are shown or not.
                    Button(
                        onClick = viewModel::save,
                        modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                        enabled = !state.saving,
                    ) {
                        // Disabling the button and relabelling it while saving is true means a
                        // second tap cannot call save again until the flag clears.
                        Text(if (state.saving) "Сохранение…" else "Сохранить")
                    }
                }
            }
        }
    }
}
