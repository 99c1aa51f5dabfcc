/*
 * Decides when the app may ask for a store review, using counters kept in a preferences DataStore
 * named "rustore_review". recordLaunch counts app launches. shouldPromptReview reads one snapshot
 * and applies the gates in order. recordPromptShown stamps the time and counts prompts, and the
 * caller must invoke it after showing a prompt or the limits never advance.
 */
package io.brivolor.android.core.data.rustore

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

private val Context.ruStoreReviewDataStore by preferencesDataStore(name = "rustore_review")

@Singleton
class RuStoreReviewEligibilityRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {

    private val launchCountKey = intPreferencesKey("launch_count")
    private val lastPromptAtKey = longPreferencesKey("last_prompt_at")
    private val promptCountKey = intPreferencesKey("prompt_count")

    suspend fun recordLaunch() {
        context.ruStoreReviewDataStore.edit { prefs ->
            prefs[launchCountKey] = (prefs[launchCountKey] ?: 0) + 1
        }
    }

    suspend fun shouldPromptReview(hasConnectedChannel: Boolean): Boolean {
        // This returns before any DataStore read when no channel is connected.
        if (!hasConnectedChannel) return false

        val prefs = context.ruStoreReviewDataStore.data.first()
        val launches = prefs[launchCountKey] ?: 0
        // A missing count reads as 0, so at least two recordLaunch calls are required before a
        // prompt is allowed.
        if (launches < 2) return false

        val promptCount = prefs[promptCountKey] ?: 0
        if (promptCount >= MAX_PROMPTS) return false

        val lastPromptAt = prefs[lastPromptAtKey]
        if (lastPromptAt != null) {
            // Example: a prompt 59 days ago is under 60 days, so this returns false. A null
            // timestamp means no prompt was shown and skips this check.
            val elapsed = System.currentTimeMillis() - lastPromptAt
            if (elapsed < MIN_INTERVAL_MS) return false
        }

        return true
    }

    suspend fun recordPromptShown() {
        context.ruStoreReviewDataStore.edit { prefs ->
            prefs[lastPromptAtKey] = System.currentTimeMillis()
            prefs[promptCountKey] = (prefs[promptCountKey] ?: 0) + 1
        }
    }

    private companion object {
        const val MAX_PROMPTS = 3
        val MIN_INTERVAL_MS = TimeUnit.DAYS.toMillis(60L)
    }
}
