/*
 * Carries the single url string decoded from a media upload response.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class MediaUploadResponseDto(
    val url: String
)
