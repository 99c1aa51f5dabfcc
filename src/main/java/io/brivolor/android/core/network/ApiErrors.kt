package io.brivolor.android.core.network

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import retrofit2.HttpException

private val errorJson = Json { ignoreUnknownKeys = true }

/** Reads the `{"detail": "..."}` message out of an HttpException error body, or null. */
private fun apiDetail(e: HttpException): String? = try {
    // string() consumes the error body, which can be read only once.
    e.response()
        ?.errorBody()
        ?.string()
        ?.let { errorJson.parseToJsonElement(it).jsonObject["detail"]?.jsonPrimitive?.content }
} catch (_: Throwable) {
    null
}

/**
 * Runs [block] like `runCatching`, but turns Retrofit [HttpException] failures into
 * [ApiException] carrying the backend's `detail` and the HTTP code.
 */
suspend fun <T> apiCall(block: suspend () -> T): Result<T> = runCatching { block() }
    .recoverCatching { e ->
        if (e is HttpException) throw ApiException(apiDetail(e), e.code()) else throw e
    }
