package io.brivolor.android.feature.dashboard

/** Opens the add-channel form from the channel list. */
internal class OpenAddChannelFromListAction(
    private val viewModel: ChannelManagementViewModel,
) : () -> Unit {
    /**
     * Same call as OpenAddChannelAction, so both entry points share one form path.
     */
    override fun invoke() {
        viewModel.openAddChannel()
    }
}
