package io.brivolor.android.feature.notifications

/**
 * loading starts true, so the screen shows loading until the first fetch succeeds. The threshold is
 * kept as text so the field can hold partial input.
 */
data class NotificationsUiState(
    val loading: Boolean = true,
    val saving: Boolean = false,
    val notifyEnabled: Boolean = true,
    val notifyLowBalance: Boolean = true,
    val notifyLowBalanceThreshold: String = "10",
    val notifyTopup: Boolean = true,
    val notifyCharge: Boolean = false,
    val notifyPromotions: Boolean = true,
)
