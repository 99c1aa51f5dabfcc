/*
 * Serializable request body pairing arbitrary JSON post content with per-platform publish flags.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class PublishPostRequestDto(
    val content: JsonElement,
    val targets: PublishTargetsDto,
)
