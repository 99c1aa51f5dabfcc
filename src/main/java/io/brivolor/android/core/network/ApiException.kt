package io.brivolor.android.core.network

/**
 * Failure type for backend calls. [detail] is the server's `detail` message,
 * if any. [httpCode] is the HTTP status.
 */
class ApiException(val detail: String?, val httpCode: Int) : Exception(detail ?: "HTTP $httpCode")
