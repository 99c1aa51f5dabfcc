package io.brivolor.android.feature.dashboard

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import kotlinx.coroutines.flow.FlowCollector

/** Opens each emitted URL in a Chrome Custom Tab. */
internal class UrlOpenCollector(private val context: Context) : FlowCollector<String> {
    /**
     * launchUrl only starts the activity, so collection continues without waiting for the tab.
     */
    override suspend fun emit(value: String) {
        CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(value))
    }
}
