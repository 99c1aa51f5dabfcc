package io.brivolor.android

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import io.brivolor.launcher.AppDriver
import io.brivolor.standin.StandInServer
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

    /** The process-wide DataStores outlive a test's Application: empty them before each test. */
    @Suppress("UNCHECKED_CAST")
    private fun clearAppData() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        for ((file, getter) in DATA_STORES) {
            val method = Class.forName("io.brivolor.android.$file").getDeclaredMethod(getter, Context::class.java)
            method.isAccessible = true
            (method.invoke(null, context) as DataStore<Preferences>).edit { it.clear() }
        }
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
