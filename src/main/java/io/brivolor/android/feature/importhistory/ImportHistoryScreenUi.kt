/*
 * Runs the history import screen in two stages driven by ImportHistoryViewModel's uiState. With no
 * analysis it shows the picker and the analyze button. Once an analysis exists it shows the price
 * summary, the low-balance notices, the back and start controls, and the import progress card. The
 * picked file's name and bytes are read here through the content resolver and handed to
 * onFileSelected. analyze, start and backToFilePicker are called straight from buttons, and
 * one-shot messages from viewModel.messages appear in the snackbar.
 */
package io.brivolor.android.feature.importhistory

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * onNavigateBalance is the only way this screen leaves; returning to the picker is a view-model
 * state change, not navigation.
 */
@Composable
fun ImportHistoryScreen(
    onNavigateBalance: () -> Unit,
    viewModel: ImportHistoryViewModel = hiltViewModel(),
) {
    // Each recomposition reads the latest uiState; whether analysis is null picks which stage the
    // list shows.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // Remembered so one host survives recomposition; the LaunchedEffect and the SnackbarHost must
    // share this instance.
    val snackbarHostState = remember { SnackbarHostState() }
    // The scope is tied to the composition, so leaving the screen cancels a file read still in
    // progress. onFileSelected is then never called for it.
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so messages are collected once for as long as the screen is composed.
    // showSnackbar suspends until dismissed, so messages show one after another.
    LaunchedEffect(Unit) {
        viewModel.messages.collect { snackbarHostState.showSnackbar(it) }
    }

    // GetContent hands back null when the picker is dismissed, so cancelling changes nothing.
    val pickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        // If the provider reports no display name, or refuses the query, the pick is dropped before
        // any bytes are read, and the view model never hears of it.
        val displayName = runCatching { context.queryDisplayName(uri) }.getOrNull() ?: return@rememberLauncherForActivityResult
        // The whole file is read into memory at once, off the main thread. A stream that cannot be
        // opened or read yields null and the selection is ignored.
        scope.launch {
            val bytes = withContext(Dispatchers.IO) {
                runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
            }
            if (bytes != null) {
                // Runs after withContext returns, back on the composition's dispatcher rather than
                // IO, so the view model is not called from the IO pool.
                viewModel.onFileSelected(displayName, bytes)
            }
        }
    }

    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        val analysis = uiState.analysis

        // One lazy list holds both stages, and its items are rebuilt from uiState on each
        // recomposition.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // With no analysis yet the list shows the picker stage. Once an analysis exists it
            // shows the summary and start controls instead.
            if (analysis == null) {
                // infoNotice already has the LazyItemScope receiver, so it serves as the item body
                // as it is.
                item(content = ImportHistoryScreenSingletons.infoNotice)
                item {
                    Text(
                        text = "Выберите файл экспорта Telegram Desktop. MAX оценит размер переноса и цену до запуска.",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                item {
                    // The picker asks for the application/json MIME type; which files match is up
                    // to the document providers.
                    OutlinedButton(
                        onClick = { pickerLauncher.launch("application/json") },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        // After a pick the button shows the chosen file name in place of the
                        // prompt.
                        Text(uiState.fileName ?: "Выберите файл result.json (до 20 МБ)")
                    }
                }
                item {
                    // canAnalyze alone decides whether the button works; analyzing only changes
                    // its label.
                    Button(
                        onClick = viewModel::analyze,
                        enabled = uiState.canAnalyze,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text(if (uiState.analyzing) "Анализ…" else "Анализировать файл")
                    }
                }
            } else {
                item {
                    Card(modifier = Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(16.dp)) {
                            // The count is shown with plain toString, with no digit grouping.
                            SummaryRow("Найдено текстовых постов", analysis.totalTextPosts.toString())
                            HorizontalDivider(Modifier.padding(vertical = 8.dp))
                            // format uses the default locale, so 12.5 may read "12.50 ₽" or "12,50
                            // ₽".
                            SummaryRow("Стоимость переноса", "%.2f ₽".format(analysis.cost))
                            HorizontalDivider(Modifier.padding(vertical = 8.dp))
                            // The balance is formatted like the cost. It is green when
                            // isEnoughBalance and the theme's error colour when not.
                            SummaryRow(
                                "Ваш баланс",
                                "%.2f ₽".format(analysis.userBalance),
                                valueColor = if (analysis.isEnoughBalance) Color(0xFF22C55E) else MaterialTheme.colorScheme.error,
                            )
                        }
                    }
                }

                // A short balance adds the ad notice and a top-up button but does not block the
                // transfer.
                if (!analysis.isEnoughBalance) {
                    item(content = ImportHistoryScreenSingletons.lowBalanceNotice)
                    item {
                        Text(
                            text = "💡 На бесплатном тарифе при переносе будет показана сквозная реклама каналов BrivoLor.",
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    item {
                        Button(
                            onClick = onNavigateBalance,
                            modifier = Modifier.fillMaxWidth(),
                            content = ImportHistoryScreenSingletons.topUpButtonText,
                        )
                    }
                }

                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Back has no enabled flag, so it works even while a start is in progress.
                        OutlinedButton(
                            onClick = viewModel::backToFilePicker,
                            modifier = Modifier.weight(1f),
                            content = ImportHistoryScreenSingletons.backButtonText,
                        )
                        // Start needs at least one text post and no start already running. A short
                        // balance does not disable it and only changes the label.
                        Button(
                            onClick = viewModel::start,
                            enabled = !uiState.starting && analysis.totalTextPosts > 0,
                            modifier = Modifier.weight(1f),
                        ) {
                            Text(
                                when {
                                    // when takes the first match, so while starting the label is
                                    // "Запуск…" even when the balance is short.
                                    uiState.starting -> "Запуск…"
                                    !analysis.isEnoughBalance -> "Перенести с рекламой"
                                    else -> "Начать перенос"
                                },
                            )
                        }
                    }
                }

                // The status card appears only once the view model has an importStatus, and it
                // sits below the controls.
                uiState.importStatus?.let { status ->
                    item {
                        Card(modifier = Modifier.fillMaxWidth()) {
                            Column(Modifier.padding(16.dp)) {
                                Text(
                                    text = "Статус переноса: ${importStatusLabel(status.status)}",
                                    style = MaterialTheme.typography.titleSmall,
                                )
                                // This guard keeps the division below from dividing by zero.
                                if (status.totalPosts > 0) {
                                    // For example, 50 processed of 200 total gives 0.25.
                                    val fraction = status.processedPosts.toFloat() / status.totalPosts.toFloat()
                                    // progress is passed as a lambda, so the indicator reads
                                    // fraction when it draws.
                                    LinearProgressIndicator(
                                        progress = { fraction },
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(top = 12.dp),
                                    )
                                    // Shows the raw counts, for example "50 / 200" for the 0.25
                                    // fraction.
                                    Text(
                                        text = "${status.processedPosts} / ${status.totalPosts}",
                                        modifier = Modifier.padding(top = 4.dp),
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        style = MaterialTheme.typography.bodySmall,
                                    )
                                } else if (uiState.polling) {
                                    // With no total yet, a spinner shows only while polling;
                                    // otherwise the card holds just the status line.
                                    CircularProgressIndicator(Modifier.padding(top = 12.dp))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Places the label at the start and the value at the end through SpaceBetween. The value colour
 * defaults to onSurface.
 */
@Composable
private fun SummaryRow(label: String, value: String, valueColor: Color = MaterialTheme.colorScheme.onSurface) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(label, style = MaterialTheme.typography.bodyMedium)
        Text(value, color = valueColor, style = MaterialTheme.typography.titleSmall)
    }
}

/**
 * Unknown status codes are shown as received rather than hidden.
 */
private fun importStatusLabel(status: String): String = when (status) {
    "completed" -> "Завершён"
    "paused" -> "Приостановлен"
    "failed" -> "Ошибка"
    "pending" -> "В очереди"
    "processing" -> "Выполняется"
    else -> status
}

/**
 * Returns null when the query fails, returns no row, or lacks the display-name column.
 */
private fun Context.queryDisplayName(uri: Uri): String? =
    contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
        if (cursor.moveToFirst()) {
            // getColumnIndex returns -1 for a missing column, which is why the index is checked
            // before getString. use closes the cursor on every path.
            val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (index >= 0) cursor.getString(index) else null
        } else {
            null
        }
    }
