/*
 * Shows the referral program screen. It renders the view model's uiState, shows the view model's
 * messages in a snackbar and passes the user's actions (pull to refresh, typing an inviter's code,
 * applying it) back to the view model as method references. The first card shows the user's own
 * code and stats, with copy and share actions; the second card takes an inviter's code unless
 * state.invitedByOther is set. Four more items close the list. state.loading drives both the
 * pull-to-refresh indicator and the first card's spinner.
 */
package io.brivolor.android.feature.referrals

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import io.brivolor.android.core.designsystem.MgLoadingIndicator

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReferralsScreen(onBack: () -> Unit, viewModel: ReferralsViewModel = hiltViewModel()) {
    // Each new uiState value recomposes the screen, so every field read below always reflects the
    // latest state.
    val state by viewModel.uiState.collectAsState()
    // remember keeps one host across recompositions, so a snackbar being shown is not dropped when
    // the state changes.
    val snackbarHostState = remember { SnackbarHostState() }
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    // Keyed on Unit, the collector starts once when the screen enters composition and is not
    // restarted on recomposition. Because showSnackbar suspends until the snackbar goes away, the
    // next message is collected only after that, so snackbars appear one at a time.
    LaunchedEffect(Unit) { viewModel.messages.collect { snackbarHostState.showSnackbar(it.text) } }

    // The Scaffold's padding goes to PullToRefreshBox, so the list starts below the top bar rather
    // than under it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Реферальная программа") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = state.loading,
            onRefresh = viewModel::refresh,
            modifier = Modifier.fillMaxSize().padding(padding),
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Own code and stats; the spinner shows only until the first stats arrive.
                item {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerHigh),
                    ) {
                        // Read once into a local so the null check below smart-casts it for the
                        // whole else branch.
                        val stats = state.stats
                        Column(modifier = Modifier.padding(16.dp)) {
                            // Three cases: no stats and loading shows the spinner; no stats and
                            // not loading shows the error text; any stats show the details, even
                            // during a later refresh, when loading is true again and only the pull
                            // indicator spins.
                            if (stats == null) {
                                if (state.loading) {
                                    MgLoadingIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
                                } else {
                                    Text("Не удалось загрузить данные программы", style = MaterialTheme.typography.bodyMedium)
                                }
                            } else {
                                Text("Ваш реферальный код", style = MaterialTheme.typography.titleMedium)
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Text(
                                        stats.referralCode,
                                        modifier = Modifier.weight(1f),
                                        style = MaterialTheme.typography.headlineSmall,
                                    )
                                    // Copies only the bare code to the clipboard; no snackbar or
                                    // other confirmation is shown here.
                                    IconButton(
                                        onClick = { clipboard.setText(AnnotatedString(stats.referralCode)) },
                                        content = copyCodeIcon,
                                    )
                                }
                                // For example, activeUsers 3 and totalUsers 5 read "Активных
                                // рефералов: 3 из 5".
                                Text(
                                    "Активных рефералов: ${stats.activeUsers} из ${stats.totalUsers}",
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                                Text(
                                    "Ваша ставка: ${stats.currentPercent}%",
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                                // Wrapping the send intent in createChooser with a null title
                                // makes the user pick a target app on every tap, rather than going
                                // straight to a default app. The intent starts from the
                                // composable's LocalContext.
                                OutlinedButton(
                                    onClick = {
                                        val send = Intent(Intent.ACTION_SEND)
                                            .setType("text/plain")
                                            .putExtra(Intent.EXTRA_TEXT, "Мой код приглашения: ${stats.referralCode}")
                                        context.startActivity(Intent.createChooser(send, null))
                                    },
                                    modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                                ) {
                                    // No description, because the text beside it already labels
                                    // the button for accessibility.
                                    Icon(Icons.Filled.Share, contentDescription = null, modifier = Modifier.padding(end = 8.dp))
                                    Text("Поделиться")
                                }
                            }
                        }
                    }
                }

                // An inviter's code can be applied once; after that the card says so.
                item {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerHigh),
                    ) {
                        if (state.invitedByOther) {
                            inviteCodeAppliedContent()
                        } else {
                            Column(modifier = Modifier.padding(16.dp)) {
                                Text("Код приглашения", style = MaterialTheme.typography.titleMedium)
                                // A controlled field: it shows state.manualCode, and each edit
                                // goes only to updateManualCode. The typed text appears only once
                                // the view model puts it back into the state.
                                OutlinedTextField(
                                    value = state.manualCode,
                                    onValueChange = viewModel::updateManualCode,
                                    placeholder = inviteCodePlaceholder,
                                    singleLine = true,
                                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                                )
                                // Disabled while state.applying is true, so a second tap cannot
                                // send the code again before the first answer arrives. Meanwhile
                                // the label reads "Применение…".
                                Button(
                                    onClick = viewModel::applyCode,
                                    enabled = !state.applying,
                                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                                ) {
                                    Text(if (state.applying) "Применение…" else "Применить")
                                }
                            }
                        }
                    }
                }

                // These four items come last, after the code card and the invite card, in this
                // fixed order.
                item(content = howItWorksHeaderItem)
                item(content = basicTierItem)
                item(content = advancedTierItem)
                item(content = maxTierItem)
            }
        }
    }
}
