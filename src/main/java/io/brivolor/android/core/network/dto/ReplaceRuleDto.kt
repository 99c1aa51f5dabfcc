/*
 * Holds one from_text/to_text replacement pair; both fields have defaults, so JSON lacking either
 * key still decodes.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReplaceRuleDto(
    @SerialName("from_text") val fromText: String = "",
    @SerialName("to_text") val toText: String = "",
)
