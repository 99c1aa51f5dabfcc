/*
 * Renders the account balance screen from one BalanceViewModel state snapshot and sends every user
 * action back to that view model. Two one-shot flows run beside the state: messages go to a
 * snackbar and URLs are opened from the composition's context. The main content is a
 * pull-to-refresh list with a summary card, transaction type chips, grouped transactions and a
 * paging button. The top-up sheet, the promo sheet and the payment check dialog are drawn after
 * the Scaffold, each shown or hidden by flags and values in the same state.
 */
package io.brivolor.android.feature.balance

import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import io.brivolor.android.core.designsystem.MgBlue600
import io.brivolor.android.core.designsystem.MgGroupItemSpacing
import io.brivolor.android.core.designsystem.mgGroupItemShape
import io.brivolor.android.feature.connectivity.ConnectivityViewModel

// Transaction type filter keys paired with their chip labels.
private val TX_TYPE_TABS = listOf(
    "all" to "Все",
    "topups" to "Пополнения",
    "deductions" to "Списания",
)

/**
 * The Composable holds no UI state of its own beyond the snackbar host. Which sheet, dialog, chip
 * or loading row appears is decided only by the fields of the view model's state, so any change to
 * screen behaviour belongs in the view model.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BalanceScreen(
    viewModel: BalanceViewModel = hiltViewModel(),
    // The activity's own, as the app's connectivity gate uses: a second one would check afresh on
    // creation and send the whole app back to the Checking screen.
    connectivityViewModel: ConnectivityViewModel = hiltViewModel(LocalActivity.current as ComponentActivity),
) {
    // collectAsState recomposes the screen on each new state, and every branch below reads from
    // this single snapshot, so the sheets, chips and list never disagree within one frame.
    val state by viewModel.uiState.collectAsState()
    // Remembered so the same host survives recomposition. It is also passed into both sheets, so
    // one message queue serves whichever host is currently visible.
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current

    // Keyed on Unit, this collection starts once when the screen enters composition and is
    // cancelled when it leaves. Recomposition does not restart it, so no message is collected
    // twice by parallel collectors.
    LaunchedEffect(Unit) {
        // Each emitted message is handed to SnackbarCollector together with the shared host.
        viewModel.messages.collect(SnackbarCollector(snackbarHostState))
    }
    // Each emitted URL opens in a Custom Tab started from the composition's context.
    LaunchedEffect(Unit) {
        viewModel.openUrl.collect(UrlCollector(context))
    }

    // Only the top status bar inset reaches the content padding, which is why the list below reads
    // only calculateTopPadding and keeps a fixed 16 dp at the bottom.
    Scaffold(
        // While a sheet is open its own host shows the messages: this one lies under its window.
        snackbarHost = { if (!state.topUpSheetOpen && !state.promoSheetOpen) SnackbarHost(snackbarHostState) },
        contentWindowInsets = WindowInsets.statusBars.only(WindowInsetsSides.Top),
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = state.loadingUser,
            onRefresh = {
                connectivityViewModel.recheck()
                viewModel.refresh()
            },
            modifier = Modifier.fillMaxSize(),
        ) {
            // The top padding is the status bar height plus 16 dp. For example, a 24 dp bar gives
            // 40 dp above the first item.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(
                    start = 16.dp,
                    top = padding.calculateTopPadding() + 16.dp,
                    end = 16.dp,
                    bottom = 16.dp,
                ),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The summary card receives the loading flag along with the balance. Its two
                // action buttons each take weight 1f, so they split the action row equally.
                item {
                    BalanceSummaryCard(
                        balance = state.balance,
                        loading = state.loadingUser,
                        actions = {
                            Button(
                                onClick = OpenTopUpAction(viewModel),
                                modifier = Modifier.weight(1f),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = Color.White.copy(alpha = 0.18f),
                                    contentColor = Color.White,
                                ),
                            ) {
                                // Color.Unspecified leaves the icon's own colours untouched
                                // instead of tinting it with the button's content colour.
                                MGIcon(
                                    MGIcons.Wallet,
                                    contentDescription = "Пополнить баланс",
                                    tint = Color.Unspecified,
                                    modifier = Modifier.size(16.dp),
                                )
                                Spacer(modifier = Modifier.width(6.dp))
                                Text("Пополнить")
                            }
                            Button(
                                onClick = OpenPromoAction(viewModel),
                                modifier = Modifier.weight(1f),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = Color.White,
                                    contentColor = MgBlue600,
                                ),
                            ) {
                                MGIcon(
                                    MGIcons.Gift,
                                    contentDescription = "Активировать промокод",
                                    tint = Color.Unspecified,
                                    modifier = Modifier.size(16.dp),
                                )
                                Spacer(modifier = Modifier.width(6.dp))
                                Text("Промокод")
                            }
                        },
                    )
                }

                // A chip is selected when its key equals state.txType. Tapping the "Пополнения"
                // chip, for example, calls setTxType("topups"). Which list is shown then depends
                // on the state the view model produces.
                item {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        for ((key, label) in TX_TYPE_TABS) {
                            FilterChip(
                                selected = state.txType == key,
                                onClick = { viewModel.setTxType(key) },
                                label = { Text(label) },
                            )
                        }
                    }
                }

                // The empty placeholder appears only when there are no groups and nothing is
                // loading. If groups is empty while groupsLoading is true, the else branch runs
                // instead: it draws an empty column, then either a disabled "Загрузка…" button
                // when groupsHasMore is true or loadingItem when it is false.
                if (state.groups.isEmpty() && !state.groupsLoading) {
                    item {
                        MGGroupedCard {
                            MGGroupListItem(
                                title = "Транзакции отсутствуют",
                                subtitle = "При первом продлении или пополнении запись появится здесь",
                                showDivider = false,
                            )
                        }
                    }
                } else {
                    item {
                        // All groups sit in one list item, spaced by MgGroupItemSpacing. Each
                        // group's shape is chosen from its index and the total group count, so
                        // adding or removing a group can change the shapes of its neighbours.
                        Column(verticalArrangement = Arrangement.spacedBy(MgGroupItemSpacing)) {
                            state.groups.forEachIndexed { index, group ->
                                val shape = mgGroupItemShape(index, state.groups.size)
                                // A group with count 1 is drawn as a plain row with its total and
                                // newest entry. Larger groups become a TxGroup whose state is
                                // looked up by groupKey. That state is null when the map holds no
                                // entry for the key. Toggling and loading more both pass the whole
                                // group back to the view model.
                                if (group.count == 1) {
                                    TxRow(group.description, group.total, group.newest, shape)
                                } else {
                                    TxGroup(
                                        group = group,
                                        state = state.expandedGroups[group.groupKey],
                                        onToggle = { viewModel.toggleGroup(group) },
                                        onLoadMore = { viewModel.loadMoreGroupItems(group) },
                                        shape = shape,
                                    )
                                }
                            }
                        }
                    }

                    // While a page is loading, the button is disabled and its label changes. This
                    // stops repeated taps from sending overlapping load requests.
                    if (state.groupsHasMore) {
                        item {
                            Box(
                                modifier = Modifier.fillMaxWidth(),
                                contentAlignment = Alignment.Center,
                            ) {
                                TextButton(
                                    onClick = LoadMoreGroupsAction(viewModel),
                                    enabled = !state.groupsLoading,
                                ) {
                                    Text(if (state.groupsLoading) "Загрузка…" else "Загрузить еще")
                                }
                            }
                        }
                    } else if (state.groupsLoading) {
                        // The spinner row is shown only when there is no paging button to carry
                        // the loading label.
                        item(content = loadingItem)
                    }
                }
            }
        }
    }

    // Both sheets take the shared snackbarHostState, which pairs with the Scaffold hiding its own
    // host while either sheet is open. All input changes, submission and closing go through view
    // model methods, so the sheet contents live only in state.
    if (state.topUpSheetOpen) {
        TopUpSheet(
            amount = state.topUpAmount,
            email = state.topUpEmail,
            processing = state.topUpProcessing,
            canSubmit = state.canSubmitTopUp,
            onAmount = viewModel::updateTopUpAmount,
            onEmail = viewModel::updateTopUpEmail,
            onSubmit = viewModel::submitTopUp,
            onClose = viewModel::closeTopUp,
            snackbarHostState = snackbarHostState,
        )
    }
    // The promo sheet follows the same pattern: the code text, activation flag and close action
    // all come from and return to the view model.
    if (state.promoSheetOpen) {
        PromoSheet(
            code = state.promoCode,
            activating = state.promoActivating,
            onCode = viewModel::updatePromoCode,
            onSubmit = viewModel::submitPromo,
            onClose = viewModel::closePromo,
            snackbarHostState = snackbarHostState,
        )
    }
    // The dialog is always called. It draws nothing when paymentCheckDialog is null, so showing it
    // is decided only by the view model setting that field.
    PaymentCheckDialog(state = state.paymentCheckDialog, onDismiss = viewModel::dismissPaymentCheckDialog)
}

/**
 * Maps each payment check state to an AlertDialog. Success, Pending and Failed can be closed by an
 * outside tap, by back or by their button, and all of these call onDismiss. Only Success builds
 * its text from a number: an amount of 500 reads "Баланс успешно пополнен на 500 RUB."
 */
@Composable
private fun PaymentCheckDialog(state: PaymentCheckDialogState?, onDismiss: () -> Unit) {
    // Pending and Failed show the message carried in their state as-is, with warning and error
    // titles and buttons.
    when (state) {
        // No payment check is active, so no dialog is composed.
        null -> Unit
        // While checking, the dialog cannot be closed: outside taps and back do nothing and it has
        // no button. It stays until the view model moves the state past Checking.
        PaymentCheckDialogState.Checking -> AlertDialog(
            onDismissRequest = {},
            confirmButton = emptyContent,
            title = paymentCheckTitle,
            text = paymentCheckMessage,
        )

        is PaymentCheckDialogState.Success -> AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = { TextButton(onClick = onDismiss, content = successOkButton) },
            title = successTitle,
            text = { Text("Баланс успешно пополнен на ${state.amount} RUB.") },
        )

        is PaymentCheckDialogState.Pending -> AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = { TextButton(onClick = onDismiss, content = warningOkButton) },
            title = warningTitle,
            text = { Text(state.message) },
        )

        is PaymentCheckDialogState.Failed -> AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = { TextButton(onClick = onDismiss, content = errorOkButton) },
            title = errorTitle,
            text = { Text(state.message) },
        )
    }
}
