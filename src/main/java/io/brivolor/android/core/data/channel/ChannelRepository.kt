/*
 * Provides channel operations by forwarding each request to ApiService and returning it as a
 * Result through apiCall. Methods take plain arguments, build request DTOs or multipart parts
 * where needed, and pass them straight through. Apart from the injected service the class keeps no
 * state, so calls do not depend on each other's order.
 */
package io.brivolor.android.core.data.channel

import io.brivolor.android.core.network.ApiService
import io.brivolor.android.core.network.apiCall
import io.brivolor.android.core.network.dto.AdminDto
import io.brivolor.android.core.network.dto.AddAdminRequest
import io.brivolor.android.core.network.dto.ChannelCreateRequest
import io.brivolor.android.core.network.dto.ChannelDto
import io.brivolor.android.core.network.dto.ChannelSettingsDto
import io.brivolor.android.core.network.dto.ChannelUpdateRequest
import io.brivolor.android.core.network.dto.HistoryImportDto
import io.brivolor.android.core.network.dto.ImportAnalysisDto
import io.brivolor.android.core.network.dto.PostHistoryDto
import io.brivolor.android.core.network.dto.ShortLinkStatsDto
import io.brivolor.android.core.network.dto.TelegramTopicDto
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * One shared instance is injected everywhere, which works because the class holds no mutable
 * state.
 */
@Singleton
class ChannelRepository @Inject constructor(
    private val apiService: ApiService,
) {

    suspend fun getChannel(channelId: Int): Result<ChannelDto> = apiCall {
        apiService.getChannel(channelId)
    }

    suspend fun createChannel(
        tgChannelId: String,
        maxChannelId: String,
        title: String?,
        connectionType: String,
    ): Result<ChannelDto> = apiCall {
        // Arguments are passed by position, so their order must match ChannelCreateRequest's
        // parameters; tgChannelId and maxChannelId are both Strings, so swapping them would still
        // compile.
        apiService.createChannel(
            ChannelCreateRequest(
                tgChannelId,
                maxChannelId,
                title,
                connectionType,
            ),
        )
    }

    suspend fun updateChannel(
        channelId: Int,
        isCatalogVisible: Boolean? = null,
        catalogCategory: String? = null,
        title: String? = null,
    ): Result<ChannelDto> = apiCall {
        // Arguments the caller omits stay null in the request; for example, updateChannel(5, title
        // = "News") sends isCatalogVisible and catalogCategory as null.
        apiService.updateChannel(
            channelId,
            ChannelUpdateRequest(isCatalogVisible, catalogCategory, title),
        )
    }

    suspend fun deleteChannel(channelId: Int): Result<Unit> = apiCall {
        apiService.deleteChannel(channelId)
    }

    suspend fun getChannelSettings(channelId: Int): Result<ChannelSettingsDto> = apiCall {
        apiService.getChannelSettings(channelId)
    }

    suspend fun updateChannelSettings(channelId: Int, settings: ChannelSettingsDto): Result<ChannelSettingsDto> = apiCall {
        apiService.updateChannelSettings(channelId, settings)
    }

    suspend fun getTelegramTopics(channelId: Int): Result<List<TelegramTopicDto>> = apiCall {
        apiService.getTelegramTopics(channelId)
    }

    suspend fun getChannelAdmins(channelId: Int): Result<List<AdminDto>> = apiCall {
        apiService.getChannelAdmins(channelId)
    }

    suspend fun addChannelAdmin(channelId: Int, maxUserId: Long): Result<AdminDto> = apiCall {
        // Only the admin field of the response is returned, so callers get the AdminDto itself and
        // not its wrapper.
        apiService.addChannelAdmin(channelId, AddAdminRequest(maxUserId)).admin
    }

    suspend fun removeChannelAdmin(channelId: Int, userId: Int): Result<Unit> = apiCall {
        // Removal takes an Int userId, while adding takes a Long maxUserId, so the two identifiers
        // are not interchangeable.
        apiService.removeChannelAdmin(channelId, userId)
    }

    suspend fun getChannelHistory(channelId: Int, limit: Int, offset: Int): Result<List<PostHistoryDto>> = apiCall {
        // Limit and offset are passed through unchecked.
        apiService.getChannelHistory(channelId, limit, offset)
    }

    suspend fun getShortLinkStats(channelId: Int): Result<ShortLinkStatsDto> = apiCall {
        apiService.getShortLinkStats(channelId)
    }

    suspend fun analyzeImportHistory(channelId: Int, fileBytes: ByteArray): Result<ImportAnalysisDto> = apiCall {
        // Analysis and start upload the file through the same resultJsonPart helper, so both
        // requests carry the same multipart form.
        apiService.analyzeImportHistory(channelId, resultJsonPart(fileBytes))
    }

    suspend fun startImportHistory(channelId: Int, fileBytes: ByteArray): Result<HistoryImportDto> = apiCall {
        apiService.startImportHistory(channelId, resultJsonPart(fileBytes))
    }

    suspend fun getImportHistoryStatus(channelId: Int): Result<HistoryImportDto> = apiCall {
        apiService.getImportHistoryStatus(channelId)
    }

    // Wraps an exported history JSON file as the multipart "file" field.
    private fun resultJsonPart(fileBytes: ByteArray): MultipartBody.Part {
        // The whole file is held in memory, and it is labelled application/json whatever its bytes
        // contain.
        val body = fileBytes.toRequestBody("application/json".toMediaType())
        // The part name "file" and the filename "result.json" are fixed for every upload.
        return MultipartBody.Part.createFormData("file", "result.json", body)
    }
}
