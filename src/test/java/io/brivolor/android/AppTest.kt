package io.brivolor.android

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import io.brivolor.launcher.AppDriver
import io.brivolor.standin.StandInServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Runs the app from MainActivity against the stand-in server, as a user would. Each test starts
 * on a fresh server and a device whose app data is empty.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule val compose = createEmptyComposeRule()

    protected lateinit var app: AppDriver

    @Before
    fun freshServerAndDevice() {
        StandInServer.start()
        StandInServer.reset()
        clearAppData()
        app = AppDriver(compose)
    }

    @After
    fun closeApp() = app.stop()

    /** Starts the app and logs in through the MAX bot stand-in; ends on the Dashboard. */
    protected fun startLoggedIn() {
        app.start()
        app.tap("Войти через MAX")
    }

    /** The view model of the screen on top, as its navigation entry holds it. */
    @Suppress("RestrictedApi", "UNCHECKED_CAST")
    protected fun <T : ViewModel> screenViewModel(type: Class<T>): T {
        fun ViewModelStore.all() = keys().map { get(it)!! }
        val nav = (app.activity() as ComponentActivity).viewModelStore.all()
            .single { it.javaClass.simpleName == "NavControllerViewModel" }
        val stores = nav.javaClass.getDeclaredField("viewModelStores").apply { isAccessible = true }.get(nav)
        return (stores as Map<String, ViewModelStore>).values.flatMap { it.all() }.filterIsInstance(type).last()
    }

    /** The encrypted session token as the app stored it, or null. */
    protected fun storedToken(): String? = runBlocking {
        dataStore(DATA_STORES[0]).data.first()[stringPreferencesKey("encrypted_access_token")]
    }

    /** The process-wide DataStores outlive a test's Application: empty them before each test. */
    private fun clearAppData() = runBlocking {
        DATA_STORES.forEach { dataStore(it).edit { prefs -> prefs.clear() } }
    }

    @Suppress("UNCHECKED_CAST")
    private fun dataStore(fileAndGetter: Pair<String, String>): DataStore<Preferences> {
        val (file, getter) = fileAndGetter
        val method = Class.forName("io.brivolor.android.$file").getDeclaredMethod(getter, Context::class.java)
        method.isAccessible = true
        return method.invoke(null, ApplicationProvider.getApplicationContext<Context>()) as DataStore<Preferences>
    }

    private companion object {
        val DATA_STORES = listOf(
            "core.data.di.DataModuleKt" to "getAuthDataStore",
            "core.data.stories.StoriesPreferencesStoreKt" to "getStoriesPrefsDataStore",
            "core.data.balance.TopUpPreferencesStoreKt" to "getBalancePrefsDataStore",
            "core.data.settings.AppSettingsPreferencesStoreKt" to "getAppSettingsDataStore",
            "core.data.rustore.RuStoreReviewEligibilityRepositoryKt" to "getRuStoreReviewDataStore",
        )
    }
}
