package io.brivolor.android.core.network.dto

import kotlinx.serialization.Serializable

/**
 * groupKey has no backing field, so it isn't serialized; null dates appear as "null" in it.
 */
@Serializable
data class TransactionGroupDto(
    val description: String,
    val sign: Int,
    val count: Int,
    val total: Double,
    /** May be absent. */
    val newest: String? = null,
    val oldest: String? = null,
) {
    /**
     * Composite key built from description, sign and the group's date range.
     */
    val groupKey: String get() = "$description|$sign|${oldest}|${newest}"
}
