package io.brivolor.android.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The one-time link token the MAX bot hands back in the auth-callback deep link. */
@Serializable
data class ExchangeLinkRequest(
    @SerialName("link_token") val linkToken: String,
)

/** The session the backend issues for an exchanged link token. */
@Serializable
data class AuthResponse(
    @SerialName("access_token") val accessToken: String,
    @SerialName("token_type") val tokenType: String = "bearer",
)
