/*
 * Gates the whole app UI and then hosts its navigation. Nothing renders until the auth session is
 * restored, and any network status other than Available shows a connectivity screen instead of the
 * app. After that it builds an adaptive navigation scaffold around a NavHost. The highlighted
 * top-level tab is local state, updated by tab clicks through goToTab and re-derived from the
 * current back stack route. Login state picks the start destination, later login changes replace
 * the back stack, and pending deep links are acted on only while logged in.
 */
package io.brivolor.android.navigation

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material.icons.outlined.Dashboard
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.adaptive.ExperimentalMaterial3AdaptiveApi
import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteScaffold
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteScaffoldDefaults
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteType
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import io.brivolor.android.R
import io.brivolor.android.core.data.connectivity.NetworkStatus
import io.brivolor.android.deeplink.TabDeepLink
import io.brivolor.android.feature.auth.AuthViewModel
import io.brivolor.android.feature.auth.LoginScreen
import io.brivolor.android.feature.balance.BalanceHomeScreen
import io.brivolor.android.feature.history.ChannelHistoryScreen
import io.brivolor.android.feature.connectivity.ConnectivityCheckingScreen
import io.brivolor.android.feature.connectivity.ConnectivityViewModel
import io.brivolor.android.feature.connectivity.NoInternetScreen
import io.brivolor.android.feature.connectivity.WhitelistRestrictedScreen
import io.brivolor.android.feature.dashboard.DashboardScreen
import io.brivolor.android.feature.importhistory.ImportHistoryScreen
import io.brivolor.android.feature.notifications.NotificationsScreen
import io.brivolor.android.feature.posteditor.PostEditorScreen
import io.brivolor.android.feature.profile.ProfileScreen
import io.brivolor.android.feature.referrals.ReferralsScreen
import io.brivolor.android.feature.settings.AppSettingsScreen
import io.brivolor.android.feature.shortlink.ShortLinkInfoScreen
import io.brivolor.android.feature.support.AbuseScreen
import io.brivolor.android.feature.support.DocumentsScreen
import io.brivolor.android.feature.support.SupportScreen

@OptIn(ExperimentalMaterial3AdaptiveApi::class)
@Composable
fun MgNavHost(
    navController: NavHostController = rememberNavController(),
    authViewModel: AuthViewModel = hiltViewModel(),
) {
    // Returning early composes nothing, so the connectivity view model below is not obtained and
    // no connectivity check is shown until the session is restored.
    val sessionRestored by authViewModel.sessionRestored.collectAsState()
    if (!sessionRestored) return

    val connectivityViewModel: ConnectivityViewModel = hiltViewModel()
    val networkStatus by connectivityViewModel.status.collectAsState()

    // Each status except Available draws a full-screen state and returns, so the scaffold and
    // NavHost are not composed. The nav controller is already remembered through the default
    // argument, so it persists across these returns.
    when (networkStatus) {
        NetworkStatus.Checking -> {
            ConnectivityCheckingScreen()
            return
        }
        NetworkStatus.Unavailable -> {
            NoInternetScreen(onRetry = connectivityViewModel::retry)
            return
        }
        NetworkStatus.Restricted -> {
            WhitelistRestrictedScreen(onRetry = connectivityViewModel::retry)
            return
        }
        NetworkStatus.Available -> Unit
    }

    val isLoggedIn by authViewModel.isLoggedIn.collectAsState()
    val pendingPaymentDeepLink by authViewModel.pendingPaymentDeepLink.collectAsState()
    val pendingTabDeepLink by authViewModel.pendingTabDeepLink.collectAsState()
    // Always starts on Dashboard; the back stack effect below corrects it once a route is known.
    var selectedTab by remember { mutableStateOf(TopLevelTab.Dashboard) }
    // Seeded from the login state only on first composition; after that only the login effect
    // changes it.
    var showNavSuite by remember { mutableStateOf(isLoggedIn) }
    // Lets the login effect tell a real login or logout apart from its first run, when both values
    // are equal.
    var previousLogin by remember { mutableStateOf(isLoggedIn) }

    // Switches the top-level tab, keeping the state of the other tabs.
    fun goToTab(tab: TopLevelTab, destination: MgDestination) {
        // Set before navigating so the highlight changes immediately instead of waiting for the
        // back stack update.
        selectedTab = tab
        // Popping to Dashboard with saveState stores the stack of the tab being left, and
        // restoreState brings back the saved stack of the target tab. launchSingleTop stops a
        // repeat tap from stacking a second copy. Example: from Balance, tapping Profile saves
        // Balance's stack and shows Profile; tapping Balance again restores it.
        navController.navigate(destination) {
            popUpTo(MgDestination.Dashboard) {
                saveState = true
            }
            launchSingleTop = true
            restoreState = true
        }
    }

    val backStackEntry by navController.currentBackStackEntryAsState()
    LaunchedEffect(backStackEntry) {
        // Before the first entry exists there is no route, and the effect does nothing.
        val route = backStackEntry?.destination?.route ?: return@LaunchedEffect
        // Type-safe routes are named after the destination's qualified class name, so only the
        // suffix is compared. Any other route, such as Support, keeps the current tab highlighted.
        selectedTab = when {
            route.endsWith(".Dashboard") -> TopLevelTab.Dashboard
            route.endsWith(".Balance") -> TopLevelTab.Balance
            route.endsWith(".Profile") -> TopLevelTab.Profile
            else -> selectedTab
        }
    }

    // Read here in composable scope because the transition lambdas below are not composable and
    // cannot access the theme.
    val motionScheme = MaterialTheme.motionScheme
    // Arguments after '/' or '?' are stripped first, so a PostEditor route with a channelId still
    // matches.
    val isFullscreenEditor = backStackEntry?.destination?.route
        ?.substringBefore('/')
        ?.substringBefore('?')
        ?.endsWith(".PostEditor") == true
    // The suite appears only when the login flag is set and the post editor is not on top.
    val showNavigationSuite = showNavSuite && !isFullscreenEditor
    // The window's adaptive info picks the suite type, such as a bar or a rail. None removes it
    // entirely.
    val layoutType = if (showNavigationSuite) {
        NavigationSuiteScaffoldDefaults.calculateFromAdaptiveInfo(currentWindowAdaptiveInfo())
    } else {
        NavigationSuiteType.None
    }

    NavigationSuiteScaffold(
        layoutType = layoutType,
        navigationSuiteItems = {
            if (showNavigationSuite) {
                item(
                    selected = selectedTab == TopLevelTab.Dashboard,
                    onClick = {
                        goToTab(TopLevelTab.Dashboard, MgDestination.Dashboard)
                    },
                    icon = {
                        Icon(Icons.Outlined.Dashboard, contentDescription = null)
                    },
                    label = { Text(stringResource(R.string.main_tab_dashboard)) },
                )
                item(
                    selected = selectedTab == TopLevelTab.Balance,
                    onClick = {
                        goToTab(TopLevelTab.Balance, MgDestination.Balance)
                    },
                    icon = {
                        Icon(
                            Icons.Outlined.AccountBalanceWallet,
                            contentDescription = null,
                        )
                    },
                    label = { Text(stringResource(R.string.main_tab_balance)) },
                )
                item(
                    selected = selectedTab == TopLevelTab.Profile,
                    onClick = {
                        goToTab(TopLevelTab.Profile, MgDestination.Profile)
                    },
                    icon = {
                        Icon(
                            Icons.Outlined.AccountCircle,
                            contentDescription = null,
                        )
                    },
                    label = { Text(stringResource(R.string.main_tab_profile)) },
                )
            }
        },
    ) {
        // Decides where the graph begins on first composition. Login changes after that are
        // handled by the login effect, which replaces the whole stack.
        val startDestination = if (isLoggedIn) MgDestination.Dashboard else MgDestination.Login
        // Forward navigation fades in while scaling up from 96 percent, and the outgoing screen
        // fades out in 90 ms. Going back mirrors this: the popped screen fades while shrinking to
        // 96 percent.
        NavHost(
            navController = navController,
            startDestination = startDestination,
            enterTransition = {
                fadeIn(motionScheme.defaultEffectsSpec()) +
                    scaleIn(
                        motionScheme.defaultSpatialSpec(),
                        initialScale = 0.96f,
                    )
            },
            exitTransition = { fadeOut(tween(90)) },
            popEnterTransition = { fadeIn(motionScheme.defaultEffectsSpec()) },
            popExitTransition = {
                fadeOut(tween(90)) +
                    scaleOut(
                        motionScheme.defaultSpatialSpec(),
                        targetScale = 0.96f,
                    )
            },
        ) {
            composable<MgDestination.Login> {
                // Receives the same view model instance, so a successful login updates the
                // isLoggedIn state collected above.
                LoginScreen(authViewModel = authViewModel)
            }
            composable<MgDestination.Dashboard> {
                // Balance goes through goToTab so it acts as a tab switch. The channel-specific
                // screens are pushed onto Dashboard's own stack with the channel id as their
                // argument.
                DashboardScreen(
                    onNavigateBalance = {
                        goToTab(TopLevelTab.Balance, MgDestination.Balance)
                    },
                    onNavigateChannel = { id ->
                        navController.navigate(MgDestination.ChannelHistory(id))
                    },
                    onNavigateShortLink = { channelId ->
                        navController.navigate(MgDestination.ShortLinkInfo(channelId))
                    },
                    onNavigateImport = { channelId ->
                        navController.navigate(MgDestination.ImportHistory(channelId))
                    },
                    onOpenPostEditor = { channelId ->
                        navController.navigate(MgDestination.PostEditor(channelId))
                    },
                    onNavigateSupport = {
                        navController.navigate(MgDestination.Support)
                    },
                )
            }
            composable<MgDestination.Balance> { BalanceHomeScreen() }
            composable<MgDestination.ChannelHistory> { ChannelHistoryScreen() }
            composable<MgDestination.ShortLinkInfo> { ShortLinkInfoScreen() }
            // Jumping to Balance from here is also a tab switch, so the import screen stays saved
            // in Dashboard's stack.
            composable<MgDestination.ImportHistory> {
                ImportHistoryScreen(
                    onNavigateBalance = {
                        goToTab(TopLevelTab.Balance, MgDestination.Balance)
                    },
                )
            }
            // While this destination is on top, the route check above hides the navigation suite.
            composable<MgDestination.PostEditor> {
                PostEditorScreen(
                    onBack = { navController.popBackStack() },
                )
            }
            composable<MgDestination.Profile> {
                // These sub-screens are pushed onto Profile's stack, so they are saved and
                // restored with that tab.
                ProfileScreen(
                    onNavigateReferrals = { navController.navigate(MgDestination.Referrals) },
                    onNavigateNotifications = { navController.navigate(MgDestination.Notifications) },
                    onNavigateSettings = { navController.navigate(MgDestination.AppSettings) },
                    onNavigateSupport = { navController.navigate(MgDestination.Support) },
                    onNavigateDocuments = { navController.navigate(MgDestination.Documents) },
                )
            }
            composable<MgDestination.Referrals> {
                ReferralsScreen(onBack = { navController.popBackStack() })
            }
            composable<MgDestination.Notifications> {
                NotificationsScreen(onBack = { navController.popBackStack() })
            }
            composable<MgDestination.AppSettings> {
                AppSettingsScreen(onBack = { navController.popBackStack() })
            }
            // Reachable from both Dashboard and Profile, and it opens on top of whichever tab's
            // stack it was called from.
            composable<MgDestination.Support> {
                SupportScreen(
                    onBack = { navController.popBackStack() },
                    onNavigateAbuse = { navController.navigate(MgDestination.Abuse) },
                )
            }
            composable<MgDestination.Documents> {
                DocumentsScreen(onBack = { navController.popBackStack() })
            }
            composable<MgDestination.Abuse> {
                AbuseScreen(onBack = { navController.popBackStack() })
            }
        }
    }

    // On login/logout the whole back stack is replaced.
    LaunchedEffect(isLoggedIn) {
        // On the first run both values match, so the stack built from the start destination is
        // left alone.
        if (isLoggedIn != previousLogin) {
            previousLogin = isLoggedIn
            // On login, the tab resets to Dashboard so the highlight matches the new root, and the
            // suite is shown.
            if (isLoggedIn) {
                showNavSuite = true
                selectedTab = TopLevelTab.Dashboard
                navController.navigate(MgDestination.Dashboard) {
                    popUpTo(0) { inclusive = true }
                    launchSingleTop = true
                }
            } else {
                // The suite is hidden before navigating, so the Login screen is drawn without
                // tabs.
                showNavSuite = false
                navController.navigate(MgDestination.Login) {
                    popUpTo(0) { inclusive = true }
                    launchSingleTop = true
                }
            }
        }
    }

    LaunchedEffect(pendingPaymentDeepLink, isLoggedIn) {
        // Reruns whenever the link or login state changes, so a link that arrives while logged out
        // switches to Balance right after login.
        if (pendingPaymentDeepLink != null && isLoggedIn) {
            goToTab(TopLevelTab.Balance, MgDestination.Balance)
        }
    }

    LaunchedEffect(pendingTabDeepLink, isLoggedIn) {
        // Without a pending target or a login, the effect waits. Because login is also a key, it
        // reruns after login.
        val target = pendingTabDeepLink ?: return@LaunchedEffect
        if (!isLoggedIn) return@LaunchedEffect
        // Balance is a tab switch. Notifications is pushed onto the current stack instead, so the
        // highlighted tab stays the same.
        when (target) {
            TabDeepLink.BALANCE -> goToTab(TopLevelTab.Balance, MgDestination.Balance)
            TabDeepLink.NOTIFICATIONS -> navController.navigate(MgDestination.Notifications)
        }
        // Consumed only after navigating, so a rerun caused by a later login change does not open
        // the same target again.
        authViewModel.consumeTabDeepLink()
    }
}
