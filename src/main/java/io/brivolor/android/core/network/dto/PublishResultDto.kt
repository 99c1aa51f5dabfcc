/*
 * Publish response holding optional per-platform results; missing keys decode as null.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class PublishResultDto(
    val tg: PlatformResultDto? = null,
    val max: PlatformResultDto? = null,
)
