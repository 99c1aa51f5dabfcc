package io.brivolor.android.core.data.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** DataStore für die App-Einstellungen. */
internal val Context.appSettingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "app_settings")
