package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The "_embedded" block of a post fetched with `_embed`. */
@Serializable
data class BlogEmbeddedDto(
    @SerialName("wp:featuredmedia") val featuredMedia: List<BlogMediaDto>? = null,
)

@Serializable
data class BlogMediaDetailsDto(
    val sizes: BlogMediaSizesDto? = null,
)
