/*
 * Serializable result with a required ok flag, while url and error default to null when absent.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class PlatformResultDto(
    val ok: Boolean,
    val url: String? = null,
    val error: String? = null,
)
