/*
 * Turns the view model's add-channel entry into a plain no-argument click callback.
 */
package io.brivolor.android.feature.dashboard

/** Opens the add-channel form. */
internal class OpenAddChannelAction(
    private val viewModel: ChannelManagementViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.openAddChannel()
    }
}
