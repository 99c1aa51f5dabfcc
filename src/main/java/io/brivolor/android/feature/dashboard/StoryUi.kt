/*
 * Immutable display model of one story with optional preview and read flag.
 */
package io.brivolor.android.feature.dashboard

data class StoryUi(
    val id: String,
    val title: String,
    val previewUrl: String?,
    val link: String,
    val isRead: Boolean,
)
