/*
 * Keeps an access token encrypted in a Preferences DataStore and mirrors the plain token into
 * TokenProvider. restore loads it back, while save and clear change storage before the provider.
 */
package io.brivolor.android.core.data.auth

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import io.brivolor.android.core.network.TokenProvider
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

@Singleton
class TokenStore @Inject constructor(
    private val dataStore: DataStore<Preferences>,
    private val tokenCrypto: TokenCrypto,
    private val tokenProvider: TokenProvider,
) {

    private val encryptedTokenKey = stringPreferencesKey("encrypted_access_token")

    suspend fun restore() {
        // Reads one snapshot; if no token was stored, returns without touching the provider.
        val encryptedToken = dataStore.data.first()[encryptedTokenKey] ?: return
        // If decryption yields null, the provider keeps its current value.
        tokenCrypto.decrypt(encryptedToken)?.let(tokenProvider::set)
    }

    suspend fun save(token: String) {
        val encryptedToken = tokenCrypto.encrypt(token)
        dataStore.edit { preferences ->
            preferences[encryptedTokenKey] = encryptedToken
        }
        // Runs only after the edit completes, so a failed write throws before the provider
        // changes.
        tokenProvider.set(token)
    }

    suspend fun clear() {
        dataStore.edit { preferences ->
            preferences.remove(encryptedTokenKey)
        }
        tokenProvider.clear()
    }
}
