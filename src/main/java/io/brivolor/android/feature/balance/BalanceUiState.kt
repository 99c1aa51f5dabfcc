/*
 * Holds the whole balance screen as one value: balance, paged transaction groups with opened
 * groups, top-up and promo sheets, and the payment check dialog.
 */
package io.brivolor.android.feature.balance

import io.brivolor.android.core.network.dto.TransactionGroupDto

data class BalanceUiState(
    val balance: Double? = null,
    val loadingUser: Boolean = true,

    val txType: String = "all",
    val groups: List<TransactionGroupDto> = emptyList(),
    val groupsLoading: Boolean = false,
    val groupsHasMore: Boolean = false,
    val expandedGroups: Map<String, ExpandedGroupState> = emptyMap(),

    val topUpSheetOpen: Boolean = false,
    val topUpAmount: String = "",
    val topUpEmail: String = "",
    val topUpProcessing: Boolean = false,

    val promoSheetOpen: Boolean = false,
    val promoCode: String = "",
    val promoActivating: Boolean = false,

    val paymentCheckDialog: PaymentCheckDialogState? = null,
) {
    /**
     * An unparsable amount counts as 0, so "abc" or "9.5" disables submit, while "10" with an
     * email containing @ enables it.
     */
    val canSubmitTopUp: Boolean
        get() = !topUpProcessing && (topUpAmount.toDoubleOrNull() ?: 0.0) >= 10 && topUpEmail.contains("@")
}
