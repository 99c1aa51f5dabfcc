/*
 * Wraps ApiService user endpoints in Result-returning suspend calls and keeps the last
 * successfully fetched user in an observable StateFlow. Only getCurrentUser writes that cache; the
 * referral and notification calls return their results without touching it.
 */
package io.brivolor.android.core.data.user

import io.brivolor.android.core.network.ApiService
import io.brivolor.android.core.network.apiCall
import io.brivolor.android.core.network.dto.NotificationSettingsRequest
import io.brivolor.android.core.network.dto.ReferralApplyRequest
import io.brivolor.android.core.network.dto.ReferralStatsDto
import io.brivolor.android.core.network.dto.UserDto
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class UserRepository @Inject constructor(
    private val apiService: ApiService,
) {
    /**
     * Stays null until the first successful getCurrentUser; a failed call leaves the previous
     * value in place.
     */
    private val _cachedUser = MutableStateFlow<UserDto?>(null)
    /**
     * Read-only view, so callers can observe the cached user but not replace it.
     */
    val cachedUser: StateFlow<UserDto?> = _cachedUser.asStateFlow()

    suspend fun getCurrentUser(): Result<UserDto> = apiCall {
        apiService.getCurrentUser()
    }.onSuccess { _cachedUser.value = it }

    suspend fun getReferralStats(): Result<ReferralStatsDto> = apiCall {
        apiService.getReferralStats()
    }

    /**
     * Only success or failure is reported to the caller.
     */
    suspend fun applyReferralCode(code: String): Result<Unit> = apiCall {
        apiService.applyReferralCode(ReferralApplyRequest(code))
    }

    suspend fun updateNotificationSettings(
        request: NotificationSettingsRequest,
    ): Result<UserDto> = apiCall {
        apiService.updateNotificationSettings(request)
    }
}
