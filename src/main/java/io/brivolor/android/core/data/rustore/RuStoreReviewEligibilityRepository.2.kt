package io.brivolor.android.core.data.rustore

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * Top-level delegate keeps one DataStore per file, as DataStore requires.
 */
private val Context.ruStoreReviewDataStore by preferencesDataStore(name = "rustore_review")
