/*
 * Holds fixed composable lambdas for the editor screen's top bar and publish button: back, undo,
 * redo and help icons, plus an icon-and-text publish label. Each is a top-level value, so its
 * instance stays the same across recompositions.
 */
package io.brivolor.android.feature.posteditor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.HelpOutline
import androidx.compose.material.icons.filled.Redo
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * This has a RowScope receiver so it can fill a button's content. The 18 dp icon has a null
 * description because the text beside it labels the button.
 */
internal val publishButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Filled.Send,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
    Text("Опубликовать", modifier = Modifier.padding(start = 8.dp))
}

internal val backIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
}

internal val undoIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Undo, contentDescription = "Отменить")
}

internal val redoIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Redo, contentDescription = "Повторить")
}

/**
 * Its content description repeats the help dialog's title, so screen readers announce the same
 * question the dialog opens with.
 */
internal val helpIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.HelpOutline, contentDescription = "Что это за инструмент?")
}
