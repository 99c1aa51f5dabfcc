/*
 * Drives the history import screen for one channel. A picked file is checked and kept in memory,
 * then sent for analysis, then sent again to start the import, after which its status is polled
 * until it finishes. All screen data goes through one StateFlow, and one-shot texts go through a
 * separate SharedFlow. The byte array kept between calls links the steps, so analyze and start do
 * nothing until a file has passed the checks.
 */
package io.brivolor.android.feature.importhistory

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.brivolor.android.core.data.channel.ChannelRepository
import io.brivolor.android.core.network.ApiException
import io.brivolor.android.core.network.dto.HistoryImportDto
import io.brivolor.android.core.network.dto.ImportAnalysisDto
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Импорт истории Telegram-канала: выбор result.json, анализ файла и polling
 * статуса импорта. Полученный [ByteArray] передаётся через [onFileSelected]
 * и затем отправляется в [analyze] и [start].
 */
@HiltViewModel
class ImportHistoryViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val channelRepository: ChannelRepository,
) : ViewModel() {
    /**
     * Read once from the navigation arguments; if the key is absent, checkNotNull throws
     * IllegalStateException while the ViewModel is being created.
     */
    private val channelId: Int = checkNotNull(savedStateHandle["channelId"])

    private val _uiState = MutableStateFlow(ImportHistoryUiState())
    val uiState: StateFlow<ImportHistoryUiState> = _uiState.asStateFlow()

    /** Байты выбранного файла — нужны для последующего analyze и start, хранятся здесь. */
    private var fileBytes: ByteArray? = null

    /**
     * tryEmit never suspends. One buffer slot holds a message for a slow collector, and when that
     * slot is full or nobody is collecting, the text is lost.
     */
    private val _messages = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val messages: SharedFlow<String> = _messages

    /** Обработка выбора файла: валидация имени и размера, запоминаем байты для последующего analyze. */
    fun onFileSelected(name: String, bytes: ByteArray) {
        // Only the exact name passes, so "Result.json" or "export/result.json" is refused and the
        // earlier state is kept.
        if (name != "result.json") {
            _messages.tryEmit("Пожалуйста, выберите файл result.json из экспорта Telegram.")
            return
        }
        // The limit is 20 * 1024 * 1024 = 20,971,520 bytes, so a file one byte larger than that is
        // refused.
        if (bytes.size > MAX_FILE_SIZE_BYTES) {
            _messages.tryEmit("Файл слишком большой. Максимальный размер 20 МБ.")
            return
        }
        fileBytes = bytes
        _uiState.update {
            // Clearing analysis drops any dialog left from an earlier file, so the new file has to
            // be analyzed again.
            it.copy(fileName = name, fileSizeBytes = bytes.size.toLong(), analysis = null)
        }
    }

    /** Двухшаговый диалог импорта: сначала analyze выбранного файла. */
    fun analyze() {
        // Without accepted bytes the call is silently ignored.
        val bytes = fileBytes ?: return
        _uiState.update { it.copy(analyzing = true) }
        viewModelScope.launch {
            channelRepository.analyzeImportHistory(channelId, bytes)
                .onSuccess { analysis ->
                    _uiState.update { it.copy(analyzing = false, analysis = analysis) }
                }
                .onFailure { error ->
                    val message = (error as? ApiException)?.detail ?: "Ошибка при анализе файла"
                    _messages.tryEmit(message)
                    // A failed analysis discards the file, so the user must pick it again before
                    // analyze or start can work.
                    fileBytes = null
                    _uiState.update { it.copy(analyzing = false, fileName = null) }
                }
        }
    }

    /** Возврат к выбору файла из диалога после analyze. */
    fun backToFilePicker() {
        _uiState.update { it.copy(analysis = null) }
    }

    /** Запуск фонового импорта выбранного файла. */
    fun start() {
        // Uses the same bytes that were analyzed. They are not cleared on success, so start can be
        // retried after a failure.
        val bytes = fileBytes ?: return
        _uiState.update { it.copy(starting = true) }
        viewModelScope.launch {
            channelRepository.startImportHistory(channelId, bytes)
                .onSuccess { result ->
                    _uiState.update { state ->
                        state.copy(starting = false, importStatus = result, polling = true)
                    }
                    _messages.tryEmit("Импорт успешно запущен. Процесс происходит в фоновом режиме.")
                    // Polling starts only after a successful start, and polling = true has already
                    // been set just above.
                    pollStatus()
                }
                .onFailure { error ->
                    val message = (error as? ApiException)?.detail ?: "Ошибка при запуске импорта"
                    _messages.tryEmit(message)
                    _uiState.update { it.copy(starting = false) }
                }
        }
    }

    /** Polling статуса каждые три секунды, пока импорт не завершён или упал. */
    private fun pollStatus() {
        viewModelScope.launch {
            delay(POLL_INTERVAL_MS)
            // The first status request comes 3 s after the start succeeds, then every 3 s after
            // each response.
            var result = channelRepository.getImportHistoryStatus(channelId)
            while (true) {
                val status = result.getOrNull()
                _uiState.update { it.copy(importStatus = status) }
                // A failed request yields null and ends the loop, just as a status marked finished
                // does.
                if (status == null || status.isFinished) break
                delay(POLL_INTERVAL_MS)
                result = channelRepository.getImportHistoryStatus(channelId)
            }
            // Reached on every exit from the loop.
            _uiState.update { it.copy(polling = false) }
        }
    }
}

/** Интервал polling-цикла статуса импорта в миллисекундах. */
private const val POLL_INTERVAL_MS = 3_000L

/** Максимальный размер файла result.json (20 МБ). */
private const val MAX_FILE_SIZE_BYTES = 20 * 1024 * 1024
