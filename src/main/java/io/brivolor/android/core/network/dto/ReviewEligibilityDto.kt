/*
 * Decodes review eligibility; missing reason or channels fields default to null and an empty list.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReviewEligibilityDto(
    val enabled: Boolean,
    @SerialName("can_submit") val canSubmit: Boolean,
    val reason: String? = null,
    val channels: List<ReviewChannelDto> = emptyList(),
)
