/*
 * Checks the appearance settings: theme and palette choices take effect on the running activity at
 * once and hold across starts, and values already in the settings DataStore are applied at launch,
 * with an unknown palette name falling back to the system palette. Effects are read from the
 * window's status bar appearance and from the palette held by the activity's AppSettingsViewModel,
 * not only from which option shows as selected.
 */
package io.brivolor.android.profile

import android.content.Context
import androidx.core.view.WindowCompat
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.ViewModelProvider
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import io.brivolor.android.core.designsystem.MgColorPalette
import io.brivolor.android.feature.settings.AppSettingsViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AppSettingsTest : ProfileAreaTest() {
    /** What BrivoLorTheme sets on the window: light bars for a light theme. */
    private fun lightBars(): Boolean = app.activity().window.let {
        // Light status bars stand for a light theme; the default follows the system, which reads
        // as light here.
        WindowCompat.getInsetsController(it, it.decorView).isAppearanceLightStatusBars
    }

    /** The palette MainActivity hands to BrivoLorTheme. */
    private fun activityPalette(): MgColorPalette =
        ViewModelProvider(app.activity() as ComponentActivity)[AppSettingsViewModel::class.java].colorPalette.value

    @Test
    fun themeAndPaletteApplyAtOnceAndLastAcrossStarts() {
        openFromProfile("Оформление")
        assertTrue(selected("Как в системе") && selected("Системная (цвета обоев)"))
        assertTrue(lightBars())

        app.tap("Тёмная")
        assertFalse(lightBars())
        app.tap("Серая")
        assertEquals(MgColorPalette.GRAY, activityPalette())

        app.start()
        assertFalse(lightBars())
        assertEquals(MgColorPalette.GRAY, activityPalette())
        app.tap("Профиль")
        app.tap("Оформление")
        assertTrue(selected("Тёмная") && selected("Серая"))
        app.tap("Светлая")
        app.tap("Цветная")
        assertTrue(lightBars())
        assertEquals(MgColorPalette.COLORFUL, activityPalette())
    }

    @Test
    fun storedChoiceIsReadBackAndAnUnknownNameFallsBackToSystem() {
        // The store is fetched by reflection through its top-level getter, a static method taking
        // the Context.
        @Suppress("UNCHECKED_CAST")
        val store = Class.forName("io.brivolor.android.core.data.settings.AppSettingsPreferencesStoreKt")
            .getDeclaredMethod("getAppSettingsDataStore", Context::class.java)
            .apply { isAccessible = true }
            .invoke(null, ApplicationProvider.getApplicationContext<Context>()) as DataStore<Preferences>
        // Written before the start so the app reads them at launch: "DARK" is a valid theme,
        // "SEPIA" is not a known palette.
        runBlocking {
            store.edit {
                it[stringPreferencesKey("theme_mode")] = "DARK"
                it[stringPreferencesKey("color_palette")] = "SEPIA"
            }
        }
        app.start()
        assertFalse(lightBars())
        app.tap("Войти через MAX")
        app.tap("Профиль")
        app.tap("Оформление")
        // The dark theme is kept while the unknown palette falls back to the system one.
        assertTrue(selected("Тёмная") && selected("Системная (цвета обоев)"))
    }
}
