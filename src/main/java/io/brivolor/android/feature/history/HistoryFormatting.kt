/*
 * Formats post-history fields for display. ISO timestamps become a Russian-locale day, full month
 * name, year and 24-hour time. Attachment and direction keys become readable labels, and unknown
 * or unparsable input falls back to the raw value.
 */
package io.brivolor.android.feature.history

import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

private val RU: Locale = Locale.forLanguageTag("ru-RU")

fun formatHistoryDate(value: String?): String {
    if (value.isNullOrBlank()) return ""
    return runCatching {
        // Strings without "Z" or a "+" or "-" offset after the time are treated as UTC.
        val normalized = if (value.endsWith("Z") || value.contains("+") || value.substringAfter('T').contains('-')) value else "${value}Z"
        val parsed = OffsetDateTime.parse(normalized)
        val monthName = parsed.month.getDisplayName(TextStyle.FULL, RU)
        val time = parsed.format(DateTimeFormatter.ofPattern("HH:mm"))
        "${parsed.dayOfMonth} $monthName ${parsed.year}, $time"
    }.getOrDefault(value)
}

private val ATTACHMENT_LABELS = mapOf(
    "photo" to "Фото",
    "video" to "Видео",
    "audio" to "Аудио",
    "video_note" to "Видеосообщения",
    "rich_post" to "Статья",
)

/**
 * Unknown keys are shown as the key itself.
 */
fun attachmentLabel(key: String): String = ATTACHMENT_LABELS[key] ?: key

private val DIRECTION_LABELS = mapOf(
    "tg_to_max" to "Telegram → MAX",
    "max_to_tg" to "MAX → Telegram",
)

/**
 * Null stays null, and unknown directions pass through unchanged.
 */
fun directionLabel(direction: String?): String? =
    direction?.let { DIRECTION_LABELS[it] ?: it }
