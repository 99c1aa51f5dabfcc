/*
 * Hosts the app's single Compose screen and routes incoming links and in-app updates into it. On
 * creation it holds the splash until the auth view model reports a restored session, and passes a
 * fresh launch intent to handleIntent. It then records a launch, registers the install-state
 * listener and starts an update check, and onResume repeats that check. handleIntent turns link
 * paths into auth callbacks or DeepLinkBus posts, and onNewIntent routes later links the same way.
 * The listener flips updateReady, which shows a card whose button calls completeUpdate.
 */
package io.brivolor.android

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import io.brivolor.android.core.data.rustore.RuStoreReviewEligibilityRepository
import io.brivolor.android.core.designsystem.BrivoLorTheme
import io.brivolor.android.deeplink.DeepLinkBus
import io.brivolor.android.deeplink.TabDeepLink
import io.brivolor.android.feature.auth.AuthViewModel
import io.brivolor.android.feature.settings.AppSettingsViewModel
import io.brivolor.android.navigation.MgNavHost
import javax.inject.Inject
import kotlinx.coroutines.launch
import ru.rustore.sdk.appupdate.listener.InstallStateUpdateListener
import ru.rustore.sdk.appupdate.manager.RuStoreAppUpdateManager
import ru.rustore.sdk.appupdate.manager.factory.RuStoreAppUpdateManagerFactory
import ru.rustore.sdk.appupdate.model.AppUpdateOptions

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    /**
     * Hilt sets these fields inside super.onCreate, so they are usable only after that call, and
     * handleIntent in onCreate depends on this order.
     */
    @Inject lateinit var deepLinkBus: DeepLinkBus
    @Inject lateinit var ruStoreReviewRepository: RuStoreReviewEligibilityRepository

    private val authViewModel: AuthViewModel by viewModels()
    private val appSettingsViewModel: AppSettingsViewModel by viewModels()

    /**
     * Created on first access, which always happens inside a runCatching block, so a factory
     * failure is caught there rather than crashing onCreate. A lazy initializer that threw is
     * tried again on the next access.
     */
    private val appUpdateManager: RuStoreAppUpdateManager by lazy {
        RuStoreAppUpdateManagerFactory.create(this)
    }
    /**
     * Compose state read by AnimatedVisibility, so setting it from the listener recomposes and
     * reveals the install card. Nothing in this class sets it back to false.
     */
    private val updateReady = mutableStateOf(false)

    /** The update prompt is shown once: not again for the second check at start, nor on a resume. */
    private var updateFlowStarted = false

    /**
     * Only installStatus 1 changes anything; every other status is ignored.
     */
    private val installStateListener = InstallStateUpdateListener { state ->
        if (state.installStatus == 1) {
            updateReady.value = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate so the splash screen takes over from the launch theme.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Keep native splash visible until the cached session is restored at startup
        splashScreen.setKeepOnScreenCondition { !authViewModel.sessionRestored.value }

        // A recreated activity (after a rotation) has handled its intent already.
        if (savedInstanceState == null) handleIntent(intent)

        lifecycleScope.launch { ruStoreReviewRepository.recordLaunch() }
        // If registration fails, the error is dropped without a log, and the card can then never
        // appear because only this listener sets updateReady.
        runCatching { appUpdateManager.registerListener(installStateListener) }
        checkForUpdate()

        setContent {
                // Collected as state so a change of theme mode or palette in settings recomposes
                // BrivoLorTheme and everything below it.
                val themeMode by appSettingsViewModel.themeMode.collectAsState()
                val colorPalette by appSettingsViewModel.colorPalette.collectAsState()
                BrivoLorTheme(themeMode, colorPalette) {
                    Box(modifier = Modifier.fillMaxSize()) {
                        MgNavHost(authViewModel = authViewModel)

                        // Declared after MgNavHost in the Box, so the card is drawn above the
                        // navigation content at the bottom edge.
                        AnimatedVisibility(
                            visible = updateReady.value,
                            modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp),
                        ) {
                            Card {
                                Row(
                                    modifier =
                                        Modifier.fillMaxWidth().padding(16.dp),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Text("Обновление загружено")
                                    // Uses the same update type as the flow started in
                                    // checkForUpdate.
                                    Button(onClick = ::completeUpdate) { Text("Установить") }
                                }
                            }
                        }
                    }
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the one right after onCreate, so a first start issues
        // two checks.
        checkForUpdate()
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so the manager stops calling into this activity's
        // state. A failure here is ignored.
        runCatching { appUpdateManager.unregisterListener(installStateListener) }
        super.onDestroy()
    }

    private fun checkForUpdate() {
        lifecycleScope.launch {
            // runCatching only catches errors thrown while requesting the info or attaching
            // listeners. Errors the task reports later arrive in addOnFailureListener, which gives
            // two distinct log messages.
            runCatching {
                appUpdateManager.getAppUpdateInfo().addOnSuccessListener { info ->
                    if (info.updateAvailability == 2 && !updateFlowStarted) {
                        // Set before startUpdateFlow, so a later success callback sees true and
                        // skips the flow.
                        updateFlowStarted = true
                        appUpdateManager.startUpdateFlow(
                            info,
                            AppUpdateOptions.Builder().appUpdateType(0).build(),
                        )
                    }
                }.addOnFailureListener { error ->
                    Log.w("MainActivity", "RuStore update check failed", error)
                }
            }.onFailure { error ->
                Log.w("MainActivity", "RuStore update SDK unavailable", error)
            }
        }
    }

    private fun completeUpdate() {
        runCatching {
            appUpdateManager.completeUpdate(
                AppUpdateOptions.Builder().appUpdateType(0).build(),
            )
        }.onFailure { error ->
            Log.w("MainActivity", "RuStore completeUpdate failed", error)
        }
    }

    override fun onNewIntent(intent: Intent) {
        // Receives links delivered to the already running instance, which the savedInstanceState
        // check in onCreate does not cover.
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Matches by path prefix only, so /balance-history would also open the balance tab. An intent
     * without data or path, or with an unknown path, does nothing.
     */
    private fun handleIntent(intent: Intent) {
        val data = intent.data ?: return
        val path = data.path ?: return
        when {
            path.startsWith("/auth-callback") -> {
                // Without a token query parameter, the callback is dropped silently.
                data.getQueryParameter("token")?.let { authViewModel.handleAuthCallback(it) }
            }
            path.startsWith("/balance") -> {
                // С order_id — ещё и проверка платежа; таб баланса открываем всегда: живая
                // BalanceViewModel забирает проверку сразу, и MgNavHost её не увидит.
                val orderId = data.getQueryParameter("order_id")
                if (orderId != null) {
                    // Only the exact string true counts as success:
                    // order_id=42&payment_success=true posts (42, true), while a missing value or
                    // True posts (42, false).
                    val ok = data.getQueryParameter("payment_success") == "true"
                    deepLinkBus.postPaymentCheck(orderId, ok)
                }
                // Posted after the payment check, so the check is already on the bus when the tab
                // request follows.
                deepLinkBus.postTabDeepLink(TabDeepLink.BALANCE)
            }
            path.startsWith("/notifications") ->
                deepLinkBus.postTabDeepLink(TabDeepLink.NOTIFICATIONS)
            else -> Unit
        }
    }
}
