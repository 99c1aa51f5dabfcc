/*
 * Lists the two tabs a tab link can open: balance or notifications.
 */
package io.brivolor.android.deeplink

enum class TabDeepLink { BALANCE, NOTIFICATIONS }
