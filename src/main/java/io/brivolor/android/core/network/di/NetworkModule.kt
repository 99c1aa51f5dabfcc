/*
 * Provides the network stack as singletons, each built from the one before: an OkHttp client with
 * the auth interceptor, a Retrofit on the injected base URL with kotlinx JSON, and both API
 * interfaces created from that one Retrofit, so they share the client and its interceptor.
 */
package io.brivolor.android.core.network.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import io.brivolor.android.core.network.ApiService
import io.brivolor.android.core.network.AuthInterceptor
import io.brivolor.android.core.network.BlogApiService
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    @Provides
    @Singleton
    fun provideOkHttpClient(authInterceptor: AuthInterceptor): OkHttpClient =
        OkHttpClient.Builder().addInterceptor(authInterceptor).build()

    /**
     * Unknown JSON fields are skipped, and with explicitNulls off, null properties are left out
     * when encoding and missing nullable ones decode as null.
     */
    @Provides
    @Singleton
    fun provideRetrofit(baseUrl: String, client: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(
                Json { ignoreUnknownKeys = true; explicitNulls = false }
                    .asConverterFactory("application/json".toMediaType()),
            )
            .build()

    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): ApiService = retrofit.create(ApiService::class.java)

    @Provides
    @Singleton
    fun provideBlogApiService(retrofit: Retrofit): BlogApiService = retrofit.create(BlogApiService::class.java)
}
