package io.brivolor.android.core.network

import javax.inject.Inject

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Attaches the Bearer header to requests that don't already carry one and,
 * on 401, clears the token in [TokenProvider].
 */
class AuthInterceptor @Inject constructor(
    private val tokenProvider: TokenProvider,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val token = tokenProvider.currentToken

        // A caller-set header is kept, never overwritten.
        val request = if (token != null && original.header("Authorization") == null) {
            original.newBuilder()
                .addHeader("Authorization", "Bearer $token")
                .build()
        } else original

        val response = chain.proceed(request)
        // Any 401 clears the token, even when the caller set the header; the response is still
        // returned.
        if (response.code == 401) {
            tokenProvider.clear()
        }
        return response
    }
}
