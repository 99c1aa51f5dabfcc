/*
 * Persists the chosen theme mode and color palette as enum names in the app_settings preferences
 * DataStore and exposes each as a Flow. Readers turn the stored string back into an enum constant,
 * and writers store the constant's name, so renaming a constant breaks the match with values
 * already saved.
 */
package io.brivolor.android.core.data.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import io.brivolor.android.core.designsystem.MgColorPalette
import io.brivolor.android.core.designsystem.MgThemeMode
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** DataStore für die App-Einstellungen. */
internal val Context.appSettingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "app_settings")

@Singleton
class AppSettingsPreferencesStore @Inject constructor(
    @param:ApplicationContext private val context: Context,
) {
    // These strings are the stored key names, so changing one orphans existing saved values.
    private val themeModeKey = stringPreferencesKey("theme_mode")
    private val colorPaletteKey = stringPreferencesKey("color_palette")

    // A missing key or an unknown name yields SYSTEM; for example, a stored "foo" makes valueOf
    // throw, runCatching turns that into null, and the elvis operator supplies SYSTEM.
    val themeMode: Flow<MgThemeMode> = context.appSettingsDataStore.data.map { prefs ->
        prefs[themeModeKey]
            ?.let { runCatching { MgThemeMode.valueOf(it) }.getOrNull() }
            ?: MgThemeMode.SYSTEM
    }

    // Applies the same fallback rule as themeMode to the palette key.
    val colorPalette: Flow<MgColorPalette> = context.appSettingsDataStore.data.map { prefs ->
        prefs[colorPaletteKey]
            ?.let { runCatching { MgColorPalette.valueOf(it) }.getOrNull() }
            ?: MgColorPalette.SYSTEM
    }

    // Suspends until the write is committed, after which themeMode emits the new value.
    suspend fun setThemeMode(mode: MgThemeMode) {
        context.appSettingsDataStore.edit { prefs ->
            prefs[themeModeKey] = mode.name
        }
    }

    suspend fun setColorPalette(palette: MgColorPalette) {
        context.appSettingsDataStore.edit { prefs ->
            prefs[colorPaletteKey] = palette.name
        }
    }
}
