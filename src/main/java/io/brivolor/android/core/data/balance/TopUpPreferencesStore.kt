/*
 * Keeps one email string in the balance preferences DataStore: saveLastEmail writes it, and
 * lastEmail emits null until the first save, then emits the stored value again after each later
 * write.
 */
package io.brivolor.android.core.data.balance

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Persists the last email used in the top-up flow.
 */
@Singleton
class TopUpPreferencesStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * Renaming this key leaves any previously saved email unread.
     */
    private val lastEmailKey = stringPreferencesKey("last_topup_email")

    val lastEmail: Flow<String?> = context.balancePrefsDataStore.data.map { it[lastEmailKey] }

    suspend fun saveLastEmail(email: String) {
        context.balancePrefsDataStore.edit { it[lastEmailKey] = email }
    }
}
