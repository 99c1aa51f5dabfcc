/*
 * Decodes one blog post with kotlinx.serialization, reading embedded data from the "_embedded" key
 * and picking a preview image from its first featured media.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BlogPostDto(
    val id: Int,
    val slug: String,
    val link: String,
    val title: BlogRenderedDto,
    @SerialName("_embedded")
    val embedded: BlogEmbeddedDto? = null,
) {
    /**
     * Null without embedded data or featured media; otherwise the thumbnail URL, then the medium
     * size, then the media's own URL.
     */
    val previewImageUrl: String?
        get() = embedded?.featuredMedia?.firstOrNull()?.let { media ->
            media.mediaDetails?.sizes?.thumbnail?.sourceUrl
                // A present medium size is used even when it carries no URL.
                ?: media.mediaDetails?.sizes?.medium.let { medium ->
                    if (medium != null) medium.sourceUrl else media.sourceUrl
                }
        }
}
