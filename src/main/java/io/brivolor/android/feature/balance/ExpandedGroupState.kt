/*
 * Paged items of one opened transaction group, with its loading and more-available flags.
 */
package io.brivolor.android.feature.balance

import io.brivolor.android.core.network.dto.TransactionItemDto

data class ExpandedGroupState(
    val items: List<TransactionItemDto> = emptyList(),
    val loading: Boolean = false,
    val hasMore: Boolean = false,
)
