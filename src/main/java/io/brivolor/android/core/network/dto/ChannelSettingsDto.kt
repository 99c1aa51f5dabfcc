/*
 * Holds one channel's settings as a data transfer object: text replacement rules, link and emoji
 * removal, word blocking, required words, transfer direction, attachment filters, formatting,
 * delay and topic routing. Each property is tied by its @SerialName to a snake_case key, so
 * renaming a Kotlin property leaves the wire format unchanged.
 */
package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * With kotlinx.serialization, a key missing from the input takes its default. So an empty object
 * {} gives both directions, formatting and all-topics transfer enabled, no delay, a null default
 * thread and no filtering at all.
 */
@Serializable
data class ChannelSettingsDto(
    // Text transformations
    @SerialName("enable_auto_replace")
    val enableAutoReplace: Boolean = false,
    @SerialName("replace_rules")
    val replaceRules: List<ReplaceRuleDto> = emptyList(),
    @SerialName("remove_links")
    val removeLinks: Boolean = false,
    @SerialName("remove_emojis")
    val removeEmojis: Boolean = false,

    // Blocking
    @SerialName("enable_block_list")
    val enableBlockList: Boolean = false,
    @SerialName("block_words")
    val blockWords: List<String> = emptyList(),
    @SerialName("block_forwards")
    val blockForwards: Boolean = false,

    // Required words
    @SerialName("enable_required_words")
    val enableRequiredWords: Boolean = false,
    @SerialName("required_words")
    val requiredWords: List<String> = emptyList(),

    // Direction
    @SerialName("enable_tg_to_max")
    val enableTgToMax: Boolean = true,
    @SerialName("enable_max_to_tg")
    val enableMaxToTg: Boolean = true,

    // Filters
    @SerialName("ignore_attachments")
    val ignoreAttachments: List<String> = emptyList(),

    // Other
    @SerialName("enable_formatting")
    val enableFormatting: Boolean = true,
    @SerialName("transfer_delay_seconds")
    val transferDelaySeconds: Int = 0,

    // Topic routing
    @SerialName("tg_default_thread_id")
    val tgDefaultThreadId: Int? = null,
    @SerialName("tg_transfer_all_topics")
    val tgTransferAllTopics: Boolean = true,
)
