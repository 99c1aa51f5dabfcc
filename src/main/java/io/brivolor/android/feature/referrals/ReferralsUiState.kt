/*
 * Holds one snapshot of the referrals screen: loading flags, fetched stats and the typed code.
 */
package io.brivolor.android.feature.referrals

import io.brivolor.android.core.network.dto.ReferralStatsDto

data class ReferralsUiState(
    val loading: Boolean = true,
    val invitedByOther: Boolean = false,
    val stats: ReferralStatsDto? = null,
    val manualCode: String = "",
    val applying: Boolean = false,
)
