/*
 * Holds fixed composable lambdas for the editor toolbar: table editing button labels and the link
 * dialog's field label, placeholder and buttons. RowScope values fill button content slots, and
 * plain () -> Unit values fill text field label and placeholder slots.
 */
package io.brivolor.android.feature.posteditor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val addRowAboveText: @Composable RowScope.() -> Unit = {
    Text("+ строка сверху")
}

internal val addRowBelowText: @Composable RowScope.() -> Unit = {
    Text("+ строка снизу")
}

internal val removeRowText: @Composable RowScope.() -> Unit = {
    Text("− строка")
}

internal val addColumnLeftText: @Composable RowScope.() -> Unit = {
    Text("+ столбец слева")
}

internal val addColumnRightText: @Composable RowScope.() -> Unit = {
    Text("+ столбец справа")
}

internal val removeColumnText: @Composable RowScope.() -> Unit = {
    Text("− столбец")
}

/**
 * The error color sets whole-table deletion apart from the row and column edits above it.
 */
internal val deleteTableText: @Composable RowScope.() -> Unit = {
    Text("Удалить таблицу", color = MaterialTheme.colorScheme.error)
}

internal val linkLabel: @Composable () -> Unit = {
    Text("Ссылка")
}

/**
 * Placeholder text showing the expected URL format while the link field is empty.
 */
internal val linkPlaceholder: @Composable () -> Unit = {
    Text("https://example.com")
}

internal val insertButtonText: @Composable RowScope.() -> Unit = {
    Text("Вставить")
}

internal val cancelToolbarText: @Composable RowScope.() -> Unit = {
    Text("Отмена")
}
