/*
 * Declares the backend REST endpoints as a Retrofit interface, whose implementation Retrofit
 * generates at runtime. Each suspend method returns the decoded response body and throws
 * HttpException on a non-2xx status. Callers can wrap a call in apiCall, which turns that
 * exception into an ApiException carrying the server's detail message and HTTP code. Paths are
 * relative, so they resolve against the base URL of whatever Retrofit instance creates the
 * service.
 */
package io.brivolor.android.core.network

import io.brivolor.android.core.network.dto.ActivatePromoRequest
import io.brivolor.android.core.network.dto.ActivatePromoResponse
import io.brivolor.android.core.network.dto.AddAdminRequest
import io.brivolor.android.core.network.dto.AddAdminResponse
import io.brivolor.android.core.network.dto.AdminDto
import io.brivolor.android.core.network.dto.AuthResponse
import io.brivolor.android.core.network.dto.ChannelCreateRequest
import io.brivolor.android.core.network.dto.ChannelDto
import io.brivolor.android.core.network.dto.ChannelSettingsDto
import io.brivolor.android.core.network.dto.ChannelUpdateRequest
import io.brivolor.android.core.network.dto.ExchangeLinkRequest
import io.brivolor.android.core.network.dto.HistoryImportDto
import io.brivolor.android.core.network.dto.ImportAnalysisDto
import io.brivolor.android.core.network.dto.MediaUploadResponseDto
import io.brivolor.android.core.network.dto.NotificationSettingsRequest
import io.brivolor.android.core.network.dto.PaymentInitRequest
import io.brivolor.android.core.network.dto.PaymentInitResponse
import io.brivolor.android.core.network.dto.PaymentStatusResponse
import io.brivolor.android.core.network.dto.PostHistoryDto
import io.brivolor.android.core.network.dto.PublishPostRequestDto
import io.brivolor.android.core.network.dto.PublishResultDto
import io.brivolor.android.core.network.dto.ReferralApplyRequest
import io.brivolor.android.core.network.dto.ReferralStatsDto
import io.brivolor.android.core.network.dto.ReviewCreateRequest
import io.brivolor.android.core.network.dto.ReviewEligibilityDto
import io.brivolor.android.core.network.dto.ReviewsPageDto
import io.brivolor.android.core.network.dto.ShortLinkStatsDto
import io.brivolor.android.core.network.dto.TelegramTopicDto
import io.brivolor.android.core.network.dto.TransactionGroupDto
import io.brivolor.android.core.network.dto.TransactionItemDto
import io.brivolor.android.core.network.dto.UserDto

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Kotlin default arguments here are filled in at the call site, so leaving out limit or offset
 * still sends those query parameters with their default values.
 */
interface ApiService {

    /**
     * Sends no Authorization header of its own, so only an interceptor on the client could attach
     * one to this call.
     */
    @POST("auth/exchange_link")
    suspend fun exchangeLink(@Body request: ExchangeLinkRequest): AuthResponse

    @GET("users/me")
    suspend fun getCurrentUser(): UserDto

    // --- Payments ---

    @POST("payments/init")
    suspend fun initPayment(@Body request: PaymentInitRequest): PaymentInitResponse

    /**
     * Retrofit percent-encodes orderId before putting it into the path, so an id containing a
     * slash stays a single path segment.
     */
    @GET("payments/check/{orderId}")
    suspend fun checkPayment(@Path("orderId") orderId: String): PaymentStatusResponse

    // --- Transactions ---

    @GET("users/me/transactions/groups")
    suspend fun getTransactionGroups(
        @Query("type") type: String = "all",
        @Query("limit") limit: Int = 15,
        @Query("offset") offset: Int = 0,
    ): List<TransactionGroupDto>

    /**
     * Selects one group by the description, newest and oldest strings exactly as the caller passes
     * them. The offset is counted in items, not pages, so with limit 20 the third page needs
     * offset 40.
     */
    @GET("users/me/transactions/group")
    suspend fun getTransactionGroupItems(
        @Query("description") description: String,
        @Query("newest") newest: String,
        @Query("oldest") oldest: String,
        @Query("sign") sign: Int = 0,
        @Query("type") type: String = "all",
        @Query("limit") limit: Int = 20,
        @Query("offset") offset: Int = 0,
    ): List<TransactionItemDto>

    // --- Channels ---

    @GET("channels/{id}")
    suspend fun getChannel(@Path("id") channelId: Int): ChannelDto

    /**
     * The trailing slash is part of the requested path, so removing it produces a different URL.
     */
    @POST("channels/")
    suspend fun createChannel(@Body request: ChannelCreateRequest): ChannelDto

    /**
     * PATCH sends only what ChannelUpdateRequest serializes, and the returned ChannelDto is the
     * server's copy after the update.
     */
    @PATCH("channels/{id}")
    suspend fun updateChannel(
        @Path("id") channelId: Int,
        @Body request: ChannelUpdateRequest,
    ): ChannelDto

    /**
     * Returns Unit, so the response body is discarded and an HttpException is the only way a
     * failure shows up.
     */
    @DELETE("channels/{id}")
    suspend fun deleteChannel(@Path("id") channelId: Int)

    @GET("channels/{id}/settings")
    suspend fun getChannelSettings(@Path("id") channelId: Int): ChannelSettingsDto

    /**
     * Unlike updateChannel, this PUT sends the whole ChannelSettingsDto and returns the settings
     * as the server stored them.
     */
    @PUT("channels/{id}/settings")
    suspend fun updateChannelSettings(
        @Path("id") channelId: Int,
        @Body settings: ChannelSettingsDto,
    ): ChannelSettingsDto

    // --- Admins ---

    @GET("channels/{id}/admins")
    suspend fun getChannelAdmins(@Path("id") channelId: Int): List<AdminDto>

    /**
     * The admin to add goes in the request body, while removeChannelAdmin names the admin by
     * userId in the path.
     */
    @POST("channels/{id}/admins")
    suspend fun addChannelAdmin(
        @Path("id") channelId: Int,
        @Body request: AddAdminRequest,
    ): AddAdminResponse

    @DELETE("channels/{id}/admins/{userId}")
    suspend fun removeChannelAdmin(
        @Path("id") channelId: Int,
        @Path("userId") userId: Int,
    )

    // --- Posts ---

    @GET("channels/{id}/history")
    suspend fun getChannelHistory(
        @Path("id") channelId: Int,
        @Query("limit") limit: Int = 5,
        @Query("offset") offset: Int = 0,
    ): List<PostHistoryDto>

    @POST("channels/{id}/posts/media")
    @Multipart
    suspend fun uploadPostMedia(
        @Path("id") channelId: Int,
        @Part file: MultipartBody.Part,
    ): MediaUploadResponseDto

    /**
     * Any media referenced in the request has to be uploaded first through uploadPostMedia, which
     * returns its own response DTO.
     */
    @POST("channels/{id}/posts")
    suspend fun publishPost(
        @Path("id") channelId: Int,
        @Body request: PublishPostRequestDto,
    ): PublishResultDto

    // --- Short link stats ---

    @GET("channels/{id}/short-link-stats")
    suspend fun getShortLinkStats(@Path("id") channelId: Int): ShortLinkStatsDto

    // --- Topics ---

    @GET("channels/{id}/telegram-topics")
    suspend fun getTelegramTopics(@Path("id") channelId: Int): List<TelegramTopicDto>

    // --- History import ---

    @POST("channels/{id}/import-history/analyze")
    @Multipart
    suspend fun analyzeImportHistory(
        @Path("id") channelId: Int,
        @Part file: MultipartBody.Part,
    ): ImportAnalysisDto

    /**
     * Takes the file as a multipart part again rather than any value returned by the analyze call.
     */
    @POST("channels/{id}/import-history/start")
    @Multipart
    suspend fun startImportHistory(
        @Path("id") channelId: Int,
        @Part file: MultipartBody.Part,
    ): HistoryImportDto

    /**
     * Looks up the import by channel id alone, with no import id in the path or query.
     */
    @GET("channels/{id}/import-history/status")
    suspend fun getImportHistoryStatus(@Path("id") channelId: Int): HistoryImportDto

    // --- Promocodes ---

    @POST("users/promocodes/activate")
    suspend fun activatePromocode(@Body request: ActivatePromoRequest): ActivatePromoResponse

    // --- Referrals ---

    @GET("users/me/referrals")
    suspend fun getReferralStats(): ReferralStatsDto

    /**
     * Returns Unit, so a rejected code shows up only as an HttpException.
     */
    @POST("users/me/referrals/apply")
    suspend fun applyReferralCode(@Body request: ReferralApplyRequest)

    // --- Reviews ---

    @GET("reviews/")
    suspend fun getReviews(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 12,
    ): ReviewsPageDto

    /**
     * Takes no parameters, so the server determines eligibility for the current user on its own
     * side.
     */
    @GET("reviews/me/eligibility")
    suspend fun getReviewEligibility(): ReviewEligibilityDto

    /**
     * Returns Unit, so success is known only from the absence of an exception.
     */
    @POST("reviews/me")
    suspend fun submitReview(@Body request: ReviewCreateRequest)

    // --- User settings ---

    @PATCH("users/me/notifications")
    suspend fun updateNotificationSettings(
        @Body request: NotificationSettingsRequest,
    ): UserDto
}
