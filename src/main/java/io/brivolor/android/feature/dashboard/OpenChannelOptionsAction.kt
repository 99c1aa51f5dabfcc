package io.brivolor.android.feature.dashboard

import io.brivolor.android.core.network.dto.ChannelDto

/** Opens the options for one channel row. */
internal class OpenChannelOptionsAction(
    private val viewModel: ChannelManagementViewModel,
) : (ChannelDto) -> Unit {
    /**
     * The row's ChannelDto is passed through unchanged; no copy or lookup happens here.
     */
    override fun invoke(channel: ChannelDto) {
        viewModel.openOptions(channel)
    }
}
