/*
 * Exposes the repository's network status to the UI and forwards check requests to it on the view
 * model's coroutine scope. A check starts as soon as the view model is created, and again on each
 * retry.
 */
package io.brivolor.android.feature.connectivity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.brivolor.android.core.data.connectivity.ConnectivityRepository
import io.brivolor.android.core.data.connectivity.NetworkStatus
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ConnectivityViewModel @Inject constructor(
    private val connectivityRepository: ConnectivityRepository,
) : ViewModel() {

    /**
     * The repository's own flow is shared, so the UI sees whatever the repository publishes
     * without any mapping here.
     */
    val status: StateFlow<NetworkStatus> = connectivityRepository.status

    init {
        retry()
    }

    fun retry() {
        // viewModelScope cancels the launched job when the view model is cleared.
        viewModelScope.launch { connectivityRepository.check() }
    }

    fun recheck() {
        viewModelScope.launch { connectivityRepository.recheck() }
    }
}
