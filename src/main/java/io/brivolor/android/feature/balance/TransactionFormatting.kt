/*
 * Turns raw balance-transaction data into Russian display text. It picks Russian plural forms,
 * prints amounts with a sign and the ruble mark, rewrites timestamps as long Russian dates, and
 * maps known English descriptions to Russian labels.
 */
package io.brivolor.android.feature.balance

import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import kotlin.math.abs

private val RU = Locale.forLanguageTag("ru-RU")

/**
 * Sign is dropped first, so -21 picks like 21; 21 → one, 23 → few, 12 and 111 → many.
 */
fun pluralRu(count: Int, one: String, few: String, many: String): String {
    val n = abs(count)
    val mod10 = n % 10
    val mod100 = n % 100
    return when {
        mod10 == 1 && mod100 != 11 -> one
        mod10 in 2..4 && (mod100 !in 12..14) -> few
        else -> many
    }
}

/**
 * Zero gets no sign and negatives keep their own minus; "%.2f" uses the default locale, so the
 * decimal separator can vary.
 */
fun formatTxAmount(amount: Double): String =
    "${if (amount > 0) "+" else ""}${"%.2f".format(amount)} ₽"

fun formatTxDate(value: String?): String {
    if (value.isNullOrBlank()) return ""
    // Any parse failure returns the input unchanged rather than an empty string.
    return runCatching {
        // Timestamps without an offset (Z, +hh:mm or -hh:mm after the time) are treated as UTC.
        val parsedValue = value.takeIf { it.endsWith("Z") || it.contains("+") || it.substringAfter('T').contains('-') } ?: "${value}Z"
        // The time is shown in the parsed offset as given, with no conversion to the device zone.
        val date = OffsetDateTime.parse(parsedValue)
        val hours = date.format(DateTimeFormatter.ofPattern("HH:mm"))
        "${date.dayOfMonth} ${date.month.getDisplayName(TextStyle.FULL, RU)} ${date.year} г., $hours"
    }.getOrDefault(value)
}

fun formatTxDescription(raw: String): String = when {
    raw.startsWith("Post processing: Channel") -> "Обработка поста: Канал${raw.removePrefix("Post processing: Channel")}"
    raw.startsWith("Promo Code:") -> "Промокод:${raw.removePrefix("Promo Code:")}"
    raw == "Welcome Bonus" -> "Приветственный бонус"
    raw == "Admin Adjustment" -> "Корректировка администратором"
    // Checks run top to bottom, so anything containing "Block" that isn't matched above becomes
    // "Блокировка", including refund texts.
    raw.contains("Block") -> "Блокировка"
    raw.startsWith("Refund: Failed post in") -> "Возврат: Ошибка поста в${raw.removePrefix("Refund: Failed post in")}"
    else -> raw
}
