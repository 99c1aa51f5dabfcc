package io.brivolor.android.feature.balance

import androidx.compose.runtime.Composable
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel

/** The Balance tab: the balance screen with its own view model. */
@Composable
fun BalanceHomeScreen(viewModel: BalanceViewModel = hiltViewModel()) {
    BalanceScreen(viewModel = viewModel)
}
