/*
 * Sends post-editor requests to ApiService, and each public method returns a Result built by
 * apiCall. An upload wraps raw image bytes in a multipart part whose content type comes from the
 * file name. A publish pairs the JSON content with two target flags.
 */
package io.brivolor.android.core.data.posteditor

import io.brivolor.android.core.network.ApiService
import io.brivolor.android.core.network.apiCall
import io.brivolor.android.core.network.dto.MediaUploadResponseDto
import io.brivolor.android.core.network.dto.PublishPostRequestDto
import io.brivolor.android.core.network.dto.PublishResultDto
import io.brivolor.android.core.network.dto.PublishTargetsDto
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.JsonElement
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

@Singleton
class PostEditorRepository @Inject constructor(
    private val apiService: ApiService,
) {
    suspend fun uploadMedia(channelId: Int, fileName: String, bytes: ByteArray): Result<MediaUploadResponseDto> =
        apiCall {
            // The type comes only from the extension, not from the bytes, so a mislabelled file is
            // sent under the wrong type.
            val mediaType = guessImageMediaType(fileName)
            val part = MultipartBody.Part.createFormData(
                name = "file",
                filename = fileName,
                body = bytes.toRequestBody(mediaType.toMediaType()),
            )
            apiService.uploadPostMedia(channelId = channelId, file = part)
        }

    suspend fun publishPost(
        channelId: Int,
        content: JsonElement,
        toTelegram: Boolean,
        toMax: Boolean,
    ): Result<PublishResultDto> = apiCall {
        // The two booleans pass straight into the tg and max fields of the targets object.
        apiService.publishPost(
            channelId = channelId,
            request = PublishPostRequestDto(
                content = content,
                targets = PublishTargetsDto(
                    tg = toTelegram,
                    max = toMax,
                ),
            ),
        )
    }

    private fun guessImageMediaType(fileName: String): String {
        // Matching ignores case, so "a.PNG" maps to image/png; a name with no dot falls to
        // image/jpeg.
        val ext = fileName.substringAfterLast('.', "").lowercase()
        return when (ext) {
            "png" -> "image/png"
            "webp" -> "image/webp"
            else -> "image/jpeg"
        }
    }
}
