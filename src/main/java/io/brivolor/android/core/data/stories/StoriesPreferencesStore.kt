/*
 * Keeps the IDs of read stories in a Preferences DataStore: readIds streams the stored set, and
 * markRead adds to it, so collectors of readIds receive each newly marked ID.
 */
package io.brivolor.android.core.data.stories

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** DataStore für die gelesenen Stories. */
internal val Context.storiesPrefsDataStore: DataStore<Preferences> by preferencesDataStore(name = "stories_prefs")

@Singleton
class StoriesPreferencesStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val readIdsKey = stringSetPreferencesKey("read_story_ids")

    // Emits an empty set until the first ID is stored.
    val readIds: Flow<Set<String>> = context.storiesPrefsDataStore.data.map { it[readIdsKey] ?: emptySet() }

    suspend fun markRead(id: String) {
        // Reads and writes inside one edit transaction, so concurrent marks do not overwrite each
        // other, and marking an ID that is already present leaves the set unchanged.
        context.storiesPrefsDataStore.edit { prefs ->
            prefs[readIdsKey] = (prefs[readIdsKey] ?: emptySet()) + id
        }
    }
}
