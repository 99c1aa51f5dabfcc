/*
 * Screen state: whether a link-token exchange is running, plus error text.
 */
package io.brivolor.android.feature.auth

data class AuthUiState(
    val isExchangingLink: Boolean = false,
    val error: String? = null,
)
