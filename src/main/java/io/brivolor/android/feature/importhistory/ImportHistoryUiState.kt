package io.brivolor.android.feature.importhistory

import io.brivolor.android.core.network.dto.HistoryImportDto
import io.brivolor.android.core.network.dto.ImportAnalysisDto

/**
 * UI-стейт экрана импорта истории. Хранится в
 * [ImportHistoryViewModel] как [kotlinx.coroutines.flow.StateFlow].
 */
data class ImportHistoryUiState(
    /** Имя выбранного файла (или null до загрузки). */
    val fileName: String? = null,
    /** Размер выбранного файла в байтах. */
    val fileSizeBytes: Long = 0,
    /** Идёт запрос анализа файла. */
    val analyzing: Boolean = false,
    /** Результат анализа (двухшаговый диалог после analyze). */
    val analysis: ImportAnalysisDto? = null,
    /** Идёт запуск импорта. */
    val starting: Boolean = false,
    /** Текущее состояние импорта. */
    val importStatus: HistoryImportDto? = null,
    /** Идёт polling-цикл статуса импорта. */
    val polling: Boolean = false,
) {
    /** Доступна ли кнопка анализа: нужен выбранный файл и отсутствие текущего анализа. */
    val canAnalyze: Boolean get() = fileName != null && !analyzing
}
