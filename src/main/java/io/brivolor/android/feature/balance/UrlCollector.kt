package io.brivolor.android.feature.balance

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import kotlinx.coroutines.flow.FlowCollector

/**
 * [UrlCollector] collects emitted URLs to be displayed in [CustomTabsIntent]s.
 *
 * @see CustomTabsIntent.Builder
 * @see CustomTabsIntent.launchUrl
 */
class UrlCollector(private val context: Context): FlowCollector<String> {
    /**
     * Returns once the tab is launched, without waiting for it to close.
     */
    override suspend fun emit(value: String) {
        CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(value))
    }
}
