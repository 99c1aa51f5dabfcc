/*
 * Builds the dashboard tab from four view models, whose state flows are collected here and whose
 * one-off flows feed a shared snackbar host, URL opening and reloads. The scrolling list shows
 * either the user's content, a loading indicator or an error with retry. Below the Scaffold, the
 * channel view model's active sheet decides which sheet or dialog is drawn. User actions go back
 * to the view models through action objects and method references. The review flow runs from an
 * automatic prompt through the submit sheet to a thanks dialog that opens the app's RuStore page.
 */
package io.brivolor.android.feature.dashboard

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.RateReview
import androidx.compose.material.icons.outlined.SupportAgent
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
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
import io.brivolor.android.core.designsystem.MgGroupItemSpacing
import io.brivolor.android.core.designsystem.MgLoadingIndicator
import io.brivolor.android.core.designsystem.mgGroupItemShape
import io.brivolor.android.core.network.dto.UserDto
import io.brivolor.android.feature.reviews.ReviewSubmitSheet
import io.brivolor.android.feature.reviews.ReviewsScreenLambdas
import io.brivolor.android.feature.reviews.ReviewsViewModel
import io.brivolor.android.feature.reviews.RuStoreThanksDialog
import kotlinx.coroutines.flow.onEach

/**
 * The Dashboard tab: the user's balance, the stories row, the connected channels and chats, the
 * review offer and support. The channel sheets and dialogs open from [ChannelManagementViewModel]'s
 * state; each channel row leads to its own screen through the navigation callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardScreen(
    onNavigateBalance: () -> Unit,
    onNavigateChannel: (Int) -> Unit,
    onNavigateShortLink: (Int) -> Unit,
    onNavigateImport: (Int) -> Unit,
    onOpenPostEditor: (Int) -> Unit,
    onNavigateSupport: () -> Unit,
    viewModel: DashboardViewModel = hiltViewModel(),
    channelViewModel: ChannelManagementViewModel = hiltViewModel(),
    storiesViewModel: StoriesViewModel = hiltViewModel(),
    reviewsViewModel: ReviewsViewModel = hiltViewModel(),
) {
    // Each collectAsState subscription recomposes the screen when its view model publishes new
    // state, and the values read here are the snapshots for this composition.
    val state by viewModel.uiState.collectAsState()
    val channelState by channelViewModel.uiState.collectAsState()
    val stories by storiesViewModel.stories.collectAsState()
    val storiesLoading by storiesViewModel.isLoading.collectAsState()
    val reviewsState by reviewsViewModel.uiState.collectAsState()
    // The host is remembered, so the three message collectors below and the Scaffold share one
    // host across recompositions.
    val snackbarHostState = remember { SnackbarHostState() }
    // The context is captured for the stories URL collector and for starting the RuStore activity.
    val context = LocalContext.current

    // The effect is keyed on the view model instance, so collection starts once and restarts only
    // if a different instance is passed in.
    LaunchedEffect(viewModel) { viewModel.messages.collect(SnackbarMessageCollector(snackbarHostState)) }
    // Channel messages can be several sentences long, so they stay up longer.
    LaunchedEffect(channelViewModel) {
        channelViewModel.messages.collect(LongSnackbarMessageCollector(snackbarHostState))
    }
    LaunchedEffect(reviewsViewModel) {
        // Review messages go to the same host as the dashboard and channel messages.
        reviewsViewModel.messages.collect(ReviewsSnackbarMessageCollector(snackbarHostState))
    }
    // A channel added, changed or disconnected reloads the user and the channel list, and the
    // review eligibility, whose channels follow them.
    LaunchedEffect(channelViewModel) {
        // onEach asks the reviews view model to refresh before each emission reaches the collector
        // built around the dashboard view model.
        channelViewModel.channelsChanged.onEach { reviewsViewModel.refresh() }.collect(RefreshOnEmitCollector(viewModel))
    }
    // Story URL requests are handed to a collector holding the captured context.
    LaunchedEffect(storiesViewModel) { storiesViewModel.openUrl.collect(UrlOpenCollector(context)) }

    // A null user or a null channel list both count as no connected channel, because the
    // comparison with true turns a null result into false.
    val hasConnectedChannel = state.user?.channels?.isNotEmpty() == true
    // The review prompt: once the rules allow it (a connected channel, enough launches, not too
    // often), the review sheet is offered; sending a review leads on to the RuStore thanks.
    LaunchedEffect(hasConnectedChannel, reviewsState.canOfferReview) {
        // The effect reruns only when one of its two keys changes, so a plain recomposition does
        // not prompt again. Both the reviews state and the dashboard view model's own check must
        // agree, and the prompt is recorded before the sheet is opened.
        if (reviewsState.canOfferReview && viewModel.shouldPromptRuStoreReview(hasConnectedChannel)) {
            viewModel.recordRuStoreReviewPromptShown()
            reviewsViewModel.openSubmit()
        }
    }

    // These actions are remembered per view model, so the channel cards and the stories row get
    // the same callback objects across recompositions.
    val openOptions = remember(channelViewModel) { OpenChannelOptionsAction(channelViewModel) }
    val openStory = remember(storiesViewModel) { OpenStoryAction(storiesViewModel) }

    // Only the top status bar inset is given to the content, so the list can reach the bottom edge
    // of the screen.
    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = {
            if (state.user != null) {
                // The add button shows only once a user is loaded, which is also the only state in
                // which the channel list is shown.
                FloatingActionButton(
                    onClick = OpenAddChannelAction(channelViewModel),
                    content = DashboardScreenSingletons.addConnectionIcon,
                )
            }
        },
        contentWindowInsets = WindowInsets.statusBars.only(WindowInsetsSides.Top),
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = state.isRefreshing,
            onRefresh = {
                viewModel.refresh()
                storiesViewModel.refresh()
                reviewsViewModel.refresh()
            },
            modifier = Modifier.fillMaxSize(),
        ) {
            // The user is read into a local value, so the smart cast to non-null holds inside the
            // when branch below.
            val user = state.user
            // The top padding adds the Scaffold's status bar inset to 16dp. The 88dp bottom
            // padding lets the last rows scroll clear of the floating button.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(top = padding.calculateTopPadding() + 16.dp, bottom = 88.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // While stories load, a placeholder item takes the place of the stories row.
                if (storiesLoading) {
                    item(content = DashboardScreenSingletons.storiesSkeletonItem)
                } else {
                    item { StoriesRow(stories = stories, onStoryClick = openStory) }
                }

                when {
                    // The order of the branches matters. Loaded user data is shown even while a
                    // reload runs, the indicator shows only when there is no user yet, and the
                    // error shows only when neither applies.
                    user != null -> {
                        item { UserBalanceCard(user = user, onClick = onNavigateBalance) }
                        item(content = DashboardScreenSingletons.connectionsHeader)
                        // The empty text is shown in addition to the cards item below, which then
                        // holds an empty column.
                        if (user.channels.isEmpty()) {
                            item {
                                Text(
                                    "Пока нет подключённых каналов и чатов",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodyMedium,
                                    modifier = Modifier.padding(horizontal = 16.dp),
                                )
                            }
                        }
                        // One item for all cards, so the group spacing and the first/last shapes
                        // are worked out over the whole list.
                        item {
                            Column(
                                modifier = Modifier.padding(horizontal = 16.dp),
                                verticalArrangement = Arrangement.spacedBy(MgGroupItemSpacing),
                            ) {
                                // Each card's shape depends on its index and the list size. For
                                // example, three channels give indexes 0, 1 and 2 with size 3.
                                user.channels.forEachIndexed { index, channel ->
                                    ChannelCard(
                                        channel = channel,
                                        shape = mgGroupItemShape(index, user.channels.size),
                                        onClick = { openOptions(channel) },
                                    )
                                }
                            }
                        }
                        // The outlined add button is shown even with no channels, below the
                        // empty-list text.
                        item {
                            OutlinedButton(
                                onClick = OpenAddChannelFromListAction(channelViewModel),
                                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                                content = DashboardScreenSingletons.addConnectionButtonContent,
                            )
                        }
                        // This review row depends only on canOfferReview, not on the automatic
                        // prompt above.
                        if (reviewsState.canOfferReview) {
                            item {
                                DashboardRow(
                                    title = "Отзыв о BrivoLor",
                                    subtitle = ReviewsScreenLambdas.askHowUse,
                                    icon = { NavIcon(Icons.Outlined.RateReview) },
                                    onClick = OpenReviewSubmitAction(reviewsViewModel),
                                )
                            }
                        }
                    }
                    state.isLoading -> item {
                        Box(modifier = Modifier.fillMaxWidth().padding(40.dp), contentAlignment = Alignment.Center) {
                            MgLoadingIndicator()
                        }
                    }
                    else -> item {
                        Column(
                            modifier = Modifier.fillMaxWidth().padding(24.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // The view model's error is shown when there is one, otherwise a
                            // general failure text.
                            Text(
                                state.error ?: "Не удалось обновить данные",
                                color = MaterialTheme.colorScheme.error,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                            // Retry refreshes only the dashboard view model, while pull-to-refresh
                            // also refreshes stories and reviews.
                            Button(onClick = viewModel::refresh, modifier = Modifier.padding(top = 12.dp)) {
                                Text("Повторить")
                            }
                        }
                    }
                }

                // Support sits outside the when, so it can be reached in the loaded, loading and
                // error states alike.
                item {
                    DashboardRow(
                        title = "Поддержка",
                        subtitle = { Text("Вопросы о подключении и работе сервиса") },
                        icon = { NavIcon(Icons.Outlined.SupportAgent) },
                        onClick = onNavigateSupport,
                    )
                }
            }
        }
    }

    // Remembered so all sheets share one close callback. The Options sheet is drawn only while a
    // user is loaded; with a null user the active sheet stays set but nothing is shown.
    val closeSheet = remember(channelViewModel) { CloseChannelSheetAction(channelViewModel) }
    // Sheets and dialogs are drawn outside the Scaffold, so they cover the whole screen.
    when (val sheet = channelState.activeSheet) {
        is ChannelSheet.Options -> state.user?.let { user ->
            val channel = sheet.channel
            // Rows that leave the dashboard close the sheet first, so it is not open on return.
            ChannelOptionsSheet(
                channel = channel,
                currentUser = user,
                onDismiss = closeSheet,
                onOpenSettings = { channelViewModel.openSettings(channel) },
                onOpenShortLink = { closeSheet(); onNavigateShortLink(channel.id) },
                onOpenCatalog = { channelViewModel.openCatalog(channel) },
                onOpenImportHistory = { closeSheet(); onNavigateImport(channel.id) },
                onOpenHistory = { closeSheet(); onNavigateChannel(channel.id) },
                onOpenAdmins = { channelViewModel.openAdmins(channel) },
                onOpenPostEditor = { closeSheet(); onOpenPostEditor(channel.id) },
                onDelete = { channelViewModel.openConfirmDelete(channel) },
            )
        }
        is ChannelSheet.Settings -> ChannelSettingsSheet(
            channel = sheet.channel,
            state = channelState,
            onFormChange = channelViewModel::updateSettingsForm,
            onSave = channelViewModel::saveSettings,
            onRequestClose = channelViewModel::requestCloseSettings,
            onDismissDiscardConfirm = channelViewModel::dismissDiscardConfirm,
            onDiscard = channelViewModel::discardSettingsAndClose,
        )
        is ChannelSheet.Catalog -> ChannelCatalogSheet(
            channel = sheet.channel,
            state = channelState,
            onVisibleChange = channelViewModel::updateCatalogVisible,
            onCategoryChange = channelViewModel::updateCatalogCategory,
            onSave = channelViewModel::saveCatalogSettings,
            onDismiss = closeSheet,
        )
        is ChannelSheet.Admins -> ChannelAdminsSheet(
            channel = sheet.channel,
            state = channelState,
            onNewAdminMaxIdChange = channelViewModel::updateNewAdminMaxId,
            onAdd = channelViewModel::addAdmin,
            onRemove = channelViewModel::removeAdmin,
            onDismiss = closeSheet,
        )
        is ChannelSheet.ConfirmDelete -> DisconnectChannelDialog(
            channel = sheet.channel,
            deleting = channelState.deletingChannel,
            onConfirm = ConfirmDeleteChannelAction(channelViewModel),
            onDismiss = closeSheet,
        )
        // AddChannel is matched by equality as a single value, since it carries no channel.
        ChannelSheet.AddChannel -> AddChannelSheet(
            state = channelState,
            onSelectType = channelViewModel::selectConnectionType,
            onBackToTypePicker = channelViewModel::backToTypePicker,
            onTgIdChange = channelViewModel::updateNewTgChannelId,
            onMaxIdChange = channelViewModel::updateNewMaxChannelId,
            onSubmit = channelViewModel::submitAddChannel,
            onDismiss = closeSheet,
        )
        // The null branch keeps the when exhaustive over the nullable sealed subject.
        null -> Unit
    }
    // The error dialog does not depend on the active sheet, so it can appear over the add sheet.
    // Support closes the sheet before navigating, while dismissing only clears the error.
    channelState.addChannelError?.let { error ->
        AddChannelErrorDialog(
            error = error,
            onOpenSupport = {
                closeSheet()
                onNavigateSupport()
            },
            onDismiss = channelViewModel::dismissAddChannelError,
        )
    }

    // The review sheet lists the channels from the eligibility result, and a null eligibility
    // gives an empty list.
    if (reviewsState.submitSheetOpen) {
        ReviewSubmitSheet(
            channels = reviewsState.eligibility?.channels.orEmpty(),
            hideName = reviewsState.hideName,
            selectedChannelId = reviewsState.selectedChannelId,
            rating = reviewsState.rating,
            text = reviewsState.text,
            submitting = reviewsState.submitting,
            canSubmit = reviewsState.canSubmit,
            onHideNameChange = reviewsViewModel::updateHideName,
            onChannelChange = reviewsViewModel::updateSelectedChannel,
            onRatingChange = reviewsViewModel::updateRating,
            onTextChange = reviewsViewModel::updateText,
            onSubmit = reviewsViewModel::submit,
            onDismiss = reviewsViewModel::closeSubmit,
        )
    }
    // The store action opens a view intent for the page URL followed by this app's package name,
    // for example the URL plus "com.example.app", and then dismisses the dialog.
    if (reviewsState.showRuStoreThanks) {
        RuStoreThanksDialog(
            onOpenRuStore = {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(RUSTORE_APP_URL + context.packageName)),
                )
                reviewsViewModel.dismissRuStoreThanks()
            },
            onDismiss = reviewsViewModel::dismissRuStoreThanks,
        )
    }
}

/** The app's page in RuStore, completed with the package name. */
private const val RUSTORE_APP_URL = "https://www.rustore.ru/catalog/app/"

/**
 * Shows the user's name and balance in the primary colours. The whole card is clickable and leads
 * onward through onClick.
 */
@Composable
private fun UserBalanceCard(user: UserDto, onClick: () -> Unit) {
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        shape = MaterialTheme.shapes.extraLarge,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.primary,
            contentColor = MaterialTheme.colorScheme.onPrimary,
        ),
    ) {
        Column(modifier = Modifier.padding(20.dp)) {
            Text(user.displayName, style = MaterialTheme.typography.titleMedium)
            Row(modifier = Modifier.padding(top = 4.dp), verticalAlignment = Alignment.Bottom) {
                // String.format uses the default locale, so a balance of 1234.5 shows as 1234.50
                // or 1234,50, always with two decimals.
                Text(String.format("%.2f", user.balance), style = MaterialTheme.typography.headlineMedium)
                Text(" RUB", style = MaterialTheme.typography.titleMedium)
            }
            Text("Баланс и пополнение", style = MaterialTheme.typography.labelMedium)
        }
    }
}

/**
 * The list item's container is transparent, so the card's colour and shape show through and the
 * card handles the click.
 */
@Composable
private fun DashboardRow(
    title: String,
    subtitle: @Composable () -> Unit,
    icon: @Composable () -> Unit,
    onClick: () -> Unit,
) {
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        shape = MaterialTheme.shapes.extraLarge,
    ) {
        ListItem(
            leadingContent = icon,
            headlineContent = { Text(title) },
            supportingContent = subtitle,
            colors = ListItemDefaults.colors(containerColor = Color.Transparent),
        )
    }
}
