package io.brivolor.android.core.network

import io.brivolor.android.core.network.dto.BlogPostDto

import retrofit2.http.GET
import retrofit2.http.Query

/** Recent posts from the blog's WordPress REST API. */
interface BlogApiService {

    /**
     * A full URL overrides the Retrofit base URL, so this works with any base.
     */
    @GET("https://blog-site.example/blog/wp-json/wp/v2/posts")
    suspend fun getRecentPosts(
        @Query("per_page") perPage: Int,
        @Query("_embed") embed: Int,
    ): List<BlogPostDto>
}
