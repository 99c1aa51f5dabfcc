/*
 * Holds the fixed Compose text slots for the review submission sheet. Each slot is a lambda stored
 * once in this object, so callers pass the same instance every time instead of building new text
 * lambdas.
 */
package io.brivolor.android.feature.reviews

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Неизменяемые текстовые слоты листа отправки отзыва. */
internal object ReviewsScreenLambdas {
    val reviewTextLabel: @Composable () -> Unit = { Text("Текст отзыва") }
    val askHowUse: @Composable () -> Unit = { Text("Расскажите, как вы используете BrivoLor") }
    val thanksForReview: @Composable () -> Unit = { Text("Спасибо за отзыв!") }
    /**
     * The two literals are joined with + into one string, so it shows as a single Text.
     */
    val moderationNotice: @Composable () -> Unit = {
        Text(
            "Он отправлен на модерацию. Поставьте оценку приложению BrivoLor в RuStore — это займёт 10 секунд " +
                "и очень поможет нам расти!",
        )
    }
    /**
     * The RowScope receiver lets these two slots be passed where row-scoped content is expected,
     * such as a button's content.
     */
    val rateInRuStore: @Composable RowScope.() -> Unit = { Text("Оценить в RuStore") }
    val later: @Composable RowScope.() -> Unit = { Text("Позже") }
    val showChannel: @Composable () -> Unit = { Text("Показать канал") }
    val hideChannel: @Composable () -> Unit = { Text("Не показывать канал") }
}
