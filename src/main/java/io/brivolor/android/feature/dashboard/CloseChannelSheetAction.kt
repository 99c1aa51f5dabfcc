package io.brivolor.android.feature.dashboard

/**
 * Closes the open channel management sheet.
 */
internal class CloseChannelSheetAction(
    private val viewModel: ChannelManagementViewModel,
) : () -> Unit {
    /**
     * Stateless apart from the view model; each call forwards one closeSheet request.
     */
    override fun invoke() {
        viewModel.closeSheet()
    }
}
