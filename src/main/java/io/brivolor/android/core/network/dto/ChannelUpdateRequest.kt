/*
 * Request body for updating a channel, with snake_case keys for both catalog fields.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so callers can pass any subset.
 */
@Serializable
data class ChannelUpdateRequest(
    @SerialName("is_catalog_visible") val isCatalogVisible: Boolean? = null,
    @SerialName("catalog_category") val catalogCategory: String? = null,
    val title: String? = null
)
