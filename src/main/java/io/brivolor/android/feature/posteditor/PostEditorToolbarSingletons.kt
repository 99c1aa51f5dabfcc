package io.brivolor.android.feature.posteditor

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text

internal val addRowAboveText: @androidx.compose.runtime.Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
    Text("+ строка сверху")
}

internal val addRowBelowText: @androidx.compose.runtime.Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
    Text("+ строка снизу")
}

/**
 * The removal labels use a minus sign character, not a hyphen.
 */
internal val removeRowText: @androidx.compose.runtime.Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
    Text("− строка")
}

internal val addColumnLeftText: @androidx.compose.runtime.Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
    Text("+ столбец слева")
}

internal val addColumnRightText: @androidx.compose.runtime.Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
    Text("+ столбец справа")
}

internal val removeColumnText: @androidx.compose.runtime.Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
    Text("− столбец")
}

/**
 * The error color marks deleting the whole table as destructive, unlike the row and column edits.
 */
internal val deleteTableText: @androidx.compose.runtime.Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
    Text("Удалить таблицу", color = MaterialTheme.colorScheme.error)
}

internal val linkLabel: @androidx.compose.runtime.Composable () -> Unit = {
    Text("Ссылка")
}

/**
 * This is a composable, not a string, so it can only be drawn as a hint and never becomes the
 * field's text.
 */
internal val linkPlaceholder: @androidx.compose.runtime.Composable () -> Unit = {
    Text("https://example.com")
}

internal val insertButtonText: @androidx.compose.runtime.Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
    Text("Вставить")
}

internal val cancelToolbarText: @androidx.compose.runtime.Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
    Text("Отмена")
}
