/*
 * Holds fixed composable lambdas for the post editor's dialogs: titles, body text and button
 * labels for the help, cancel-post, publish and formula dialogs. Each is a top-level value, so it
 * is built once and the same instance is passed on every recomposition. Values typed RowScope.()
 * -> Unit match Material 3 button content slots. Plain () -> Unit values fit title, text, label
 * and placeholder slots.
 */
package io.brivolor.android.feature.posteditor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import io.brivolor.android.R

internal val whatIsToolText: @Composable () -> Unit = {
    Text("Что это за инструмент?")
}

/**
 * Stacks the two explanation paragraphs 12 dp apart. They say that ordinary crossposting between
 * the two messengers is unchanged and that this editor is a separate tool for long formatted
 * posts.
 */
internal val crosspostingInfoColumn: @Composable () -> Unit = {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(
            text = "Обычный кросспостинг между Telegram и MAX продолжает работать как раньше: пост, опубликованный нативно в любом из мессенджеров, всё равно долетит и до другого. Этот редактор ничего в этом механизме не меняет и не отменяет.",
        )
        Text(
            text = "Он существует отдельно — как более удобный инструмент для написания больших статей с таблицами и форматированием, которые можно опубликовать сразу в оба места одним действием.",
        )
    }
}

/**
 * The RowScope receiver lets this be passed straight as a button's content.
 */
internal val gotItText: @Composable RowScope.() -> Unit = {
    Text("Понятно")
}

internal val cancelPostQuestion: @Composable () -> Unit = {
    Text("Отменить пост?")
}

internal val draftWarningText: @Composable () -> Unit = {
    Text("Черновик не сохранится, весь текст будет потерян.")
}

internal val returnButtonText: @Composable RowScope.() -> Unit = {
    Text("Вернуться")
}

/**
 * The error color marks the destructive choice, which discards the draft the warning text
 * describes.
 */
internal val cancelRedText: @Composable RowScope.() -> Unit = {
    Text("Отменить", color = MaterialTheme.colorScheme.error)
}

internal val publishText: @Composable () -> Unit = {
    Text("Публикация")
}

internal val cancelButtonText: @Composable RowScope.() -> Unit = {
    Text("Отмена")
}

/**
 * The icon's content description is null because the text next to it already labels the button, so
 * screen readers do not announce it twice. The 8 dp start padding separates the 20 dp icon from
 * the text. The MAX button below uses the same layout.
 */
internal val openInTelegramButton: @Composable RowScope.() -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_telegram),
        contentDescription = null,
        modifier = Modifier.size(20.dp)
    )
    Text("Открыть в Telegram", modifier = Modifier.padding(start = 8.dp))
}

internal val openInMaxButton: @Composable RowScope.() -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_max),
        contentDescription = null,
        modifier = Modifier.size(20.dp)
    )
    Text("Открыть в MAX", modifier = Modifier.padding(start = 8.dp))
}

internal val doneButtonText: @Composable RowScope.() -> Unit = {
    Text("Готово")
}

internal val formulaLabel: @Composable () -> Unit = {
    Text("Формула (LaTeX)")
}

/**
 * A sample expression shown as a hint inside the LaTeX formula field.
 */
internal val formulaExample: @Composable () -> Unit = {
    Text("x^2 + y^2")
}

internal val insertText: @Composable RowScope.() -> Unit = {
    Text("Вставить")
}

/**
 * This has the same text as cancelButtonText but is a separate instance, so the formula dialog can
 * change its label without affecting the publish dialog.
 */
internal val cancelDialogButtonText: @Composable RowScope.() -> Unit = {
    Text("Отмена")
}
