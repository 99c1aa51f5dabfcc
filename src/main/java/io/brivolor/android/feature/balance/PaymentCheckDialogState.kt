package io.brivolor.android.feature.balance

/**
 * The dialog shown after the return from the payment page; null in BalanceUiState means no dialog.
 */
sealed interface PaymentCheckDialogState {
    data object Checking : PaymentCheckDialogState
    data class Success(val amount: Double) : PaymentCheckDialogState
    data class Pending(val message: String) : PaymentCheckDialogState
    data class Failed(val message: String) : PaymentCheckDialogState
}
