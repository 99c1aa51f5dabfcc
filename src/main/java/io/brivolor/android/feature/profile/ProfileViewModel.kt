/*
 * Exposes the current user as read-only state. It starts with the repository's cached user for
 * immediate display, then swaps in a freshly fetched user when that request succeeds.
 */
package io.brivolor.android.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.brivolor.android.core.data.user.UserRepository
import io.brivolor.android.core.network.dto.UserDto
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ProfileViewModel @Inject constructor(
  private val userRepository: UserRepository,
) : ViewModel() {
  /**
   * cachedUser.value is read only once, at construction. Later changes to it are not followed.
   */
  private val _user = MutableStateFlow(userRepository.cachedUser.value)
  val user: StateFlow<UserDto?> = _user.asStateFlow()

  init {
    viewModelScope.launch {
      // Only success writes state. On failure, the seeded value, which may be null, stays.
      userRepository.getCurrentUser().onSuccess { u ->
        _user.value = u
      }
    }
  }
}
