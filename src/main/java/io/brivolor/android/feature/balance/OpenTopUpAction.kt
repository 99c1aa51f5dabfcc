package io.brivolor.android.feature.balance

/**
 * [OpenTopUpAction] is a convenience wrapper to delegate an action to a [BalanceViewModel].
 */
class OpenTopUpAction(private val viewModel: BalanceViewModel): () -> Unit {
    /**
     * Holds no logic; behaviour lives in BalanceViewModel.openTopUp.
     */
    override fun invoke() {
        viewModel.openTopUp()
    }
}
