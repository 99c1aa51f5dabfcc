/*
 * Holds the state of a short-link screen for one channel and publishes it as a read-only
 * StateFlow. On creation it loads the channel and its short-link stats, clears the loading flag,
 * and then fetches the channel photo as a bitmap on the IO dispatcher. The logo therefore reaches
 * the screen in a later emission than the channel data. Each setter replaces a single field
 * through an atomic update on a copy of the immutable state.
 */
package io.brivolor.android.feature.shortlink

import android.graphics.BitmapFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.brivolor.android.core.data.channel.ChannelRepository
import java.net.URL
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class ShortLinkViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val channelRepository: ChannelRepository,
) : ViewModel() {

    /**
     * The channelId argument must be in the saved state; if it is missing, checkNotNull throws and
     * the ViewModel cannot be created.
     */
    private val channelId: Int = checkNotNull(savedStateHandle["channelId"])

    private val _uiState = MutableStateFlow(ShortLinkUiState())
    val uiState: StateFlow<ShortLinkUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // The two calls run one after the other, and getOrNull turns a failed call into null,
            // so a failure shows as a missing channel or missing stats rather than as an error.
            val channelResult = channelRepository.getChannel(channelId)
            val statsResult = channelRepository.getShortLinkStats(channelId)

            _uiState.update {
                it.copy(
                    loading = false,
                    channel = channelResult.getOrNull(),
                    stats = statsResult.getOrNull(),
                )
            }

            // Download channel photo bitmap
            val photoUrl = channelResult.getOrNull()?.photoUrl ?: return@launch
            val bitmap = withContext(Dispatchers.IO) {
                // runCatching catches URL and network errors, and decodeStream gives null for data
                // it cannot decode, so either case leaves logoBitmap null.
                runCatching {
                    URL(photoUrl).openStream().use { stream ->
                        BitmapFactory.decodeStream(stream)
                    }
                }.getOrNull()
            }
            _uiState.update { it.copy(logoBitmap = bitmap) }
        }
    }

    /**
     * The value is stored as given and is not checked against SHORT_LINK_DOMAINS.
     */
    fun selectDomain(domain: String) {
        _uiState.update { it.copy(selectedDomain = domain) }
    }

    fun setDotStyle(style: QrDotStyle) { _uiState.update { it.copy(dotStyle = style) } }
    fun setCornerSquareStyle(style: QrCornerSquareStyle) { _uiState.update { it.copy(cornerSquareStyle = style) } }
    fun setCornerDotStyle(style: QrCornerDotStyle) { _uiState.update { it.copy(cornerDotStyle = style) } }
    fun setLogoShape(shape: QrLogoShape) { _uiState.update { it.copy(logoShape = shape) } }
    /**
     * The hex string is stored without validation.
     */
    fun setDotColorHex(hex: String) { _uiState.update { it.copy(dotColorHex = hex) } }
    fun setBackgroundColorHex(hex: String) { _uiState.update { it.copy(backgroundColorHex = hex) } }
}
