package io.brivolor.android.feature.balance

/**
 * [OpenPromoAction] is a convenience wrapper to delegate an action to a [BalanceViewModel].
 */
class OpenPromoAction(private val viewModel: BalanceViewModel): () -> Unit {
    /**
     * Holds no logic; behaviour lives in BalanceViewModel.openPromo.
     */
    override fun invoke() {
        viewModel.openPromo()
    }
}
