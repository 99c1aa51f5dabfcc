package io.brivolor.android.feature.dashboard

import io.brivolor.android.core.network.dto.UserDto

/**
 * Render state for the dashboard screen.
 *
 * [isLoading] starts out true; [isRefreshing] marks a reload; [user] is the loaded user, if any;
 * [error] holds an error message, if any.
 */
data class DashboardUiState(
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val user: UserDto? = null,
    val error: String? = null,
)
