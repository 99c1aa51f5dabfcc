/*
 * Wraps the view model's delete confirmation as a no-argument callback for the UI.
 */
package io.brivolor.android.feature.dashboard

/**
 * Confirms the pending channel deletion.
 */
internal class ConfirmDeleteChannelAction(
    private val viewModel: ChannelManagementViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.confirmDelete()
    }
}
