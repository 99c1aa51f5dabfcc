/*
 * Gives every Context the balancePrefsDataStore backed by the balance_prefs file, which
 * TopUpPreferencesStore reads and edits.
 */
@file:JvmName("TopUpPreferencesStoreKt")

package io.brivolor.android.core.data.balance

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

internal val Context.balancePrefsDataStore by preferencesDataStore(name = "balance_prefs")
