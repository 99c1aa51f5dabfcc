/*
 * Provides the API base URL from the build configuration as a plain String binding in the app-wide
 * singleton Hilt graph.
 */
package io.brivolor.android.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import io.brivolor.android.BuildConfig

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    @Provides
    fun provideApiBaseUrl(): String = BuildConfig.API_BASE_URL
}
