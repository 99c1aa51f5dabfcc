/*
 * The view model exposes the stored theme mode and colour palette as StateFlows and passes user
 * choices back to AppSettingsPreferencesStore. Reads and writes are one-way. A setter only writes
 * to the store, and the new value reaches themeMode or colorPalette only when the store's flow
 * emits it.
 */
package io.brivolor.android.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.brivolor.android.core.data.settings.AppSettingsPreferencesStore
import io.brivolor.android.core.designsystem.MgColorPalette
import io.brivolor.android.core.designsystem.MgThemeMode
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class AppSettingsViewModel @Inject constructor(
    private val store: AppSettingsPreferencesStore,
) : ViewModel() {
    /**
     * Eagerly starts collecting when the view model is created, not at first subscription. SYSTEM
     * is shown until the store emits its first value.
     */
    val themeMode: StateFlow<MgThemeMode> = store.themeMode
        .stateIn(viewModelScope, SharingStarted.Eagerly, MgThemeMode.SYSTEM)

    val colorPalette: StateFlow<MgColorPalette> = store.colorPalette
        .stateIn(viewModelScope, SharingStarted.Eagerly, MgColorPalette.SYSTEM)

    /**
     * The write runs without waiting, and viewModelScope cancels it if the view model is cleared
     * first.
     */
    fun setThemeMode(mode: MgThemeMode) {
        viewModelScope.launch { store.setThemeMode(mode) }
    }

    fun setColorPalette(palette: MgColorPalette) {
        viewModelScope.launch { store.setColorPalette(palette) }
    }
}
