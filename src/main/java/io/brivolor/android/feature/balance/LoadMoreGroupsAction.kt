package io.brivolor.android.feature.balance

/**
 * [LoadMoreGroupsAction] is a convenience wrapper to delegate an action to a [BalanceViewModel].
 * */
class LoadMoreGroupsAction(private val viewModel: BalanceViewModel): () -> Unit {
    /**
     * Holds no logic; paging is handled by BalanceViewModel.loadMoreGroups.
     */
    override fun invoke() {
        viewModel.loadMoreGroups()
    }
}
