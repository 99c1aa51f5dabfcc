/*
 * Optional thumbnail and medium size entries; absent JSON keys decode as null.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class BlogMediaSizesDto(
    val thumbnail: BlogMediaSizeDto? = null,
    val medium: BlogMediaSizeDto? = null,
)
