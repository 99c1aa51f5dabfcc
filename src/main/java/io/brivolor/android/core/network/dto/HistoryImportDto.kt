package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A history import the server runs for a channel; polled until [isFinished]. */
@Serializable
data class HistoryImportDto(
    val status: String,
    @SerialName("total_posts") val totalPosts: Int = 0,
    @SerialName("processed_posts") val processedPosts: Int = 0,
) {
    /** "completed" and "failed" end the import; "pending", "processing" and "paused" do not. */
    val isFinished: Boolean get() = status == "completed" || status == "failed"
}
