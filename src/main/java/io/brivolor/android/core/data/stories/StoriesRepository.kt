/*
 * Requests one page of STORIES_COUNT (10) posts from BlogApiService.getRecentPosts with embed set
 * to 1, and returns the outcome as the Result that apiCall builds.
 */
package io.brivolor.android.core.data.stories

import io.brivolor.android.core.network.BlogApiService
import io.brivolor.android.core.network.apiCall
import io.brivolor.android.core.network.dto.BlogPostDto
import javax.inject.Inject
import javax.inject.Singleton

private const val STORIES_COUNT = 10

@Singleton
class StoriesRepository @Inject constructor(
    private val blogApiService: BlogApiService,
) {
    suspend fun getRecentPosts(): Result<List<BlogPostDto>> = apiCall {
        blogApiService.getRecentPosts(perPage = STORIES_COUNT, embed = 1)
    }
}
