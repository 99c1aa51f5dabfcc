/*
 * Treats each collected Unit signal as a dashboard reload request; the value carries no data.
 */
package io.brivolor.android.feature.dashboard

import kotlinx.coroutines.flow.FlowCollector

/** Reloads the dashboard on every emission. */
internal class RefreshOnEmitCollector(
    private val viewModel: DashboardViewModel,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        viewModel.refresh()
    }
}
