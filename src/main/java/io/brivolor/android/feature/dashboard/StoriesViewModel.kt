/*
 * Builds the stories feed. refresh loads posts into _posts, which is combined with the persisted
 * read ids into StoryUi items. HTML titles are decoded to plain text, and unread stories are
 * sorted first. The list is computed only while collected, stopping five seconds after the last
 * collector leaves. openStory marks a story read in the background and emits its link for the UI
 * to open.
 */
package io.brivolor.android.feature.dashboard

import android.text.Html
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.brivolor.android.core.data.stories.StoriesPreferencesStore
import io.brivolor.android.core.data.stories.StoriesRepository
import io.brivolor.android.core.network.dto.BlogPostDto
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * VM для ленты новостей.
 * Прочитанность берётся из [StoriesPreferencesStore] - persist-set id'шников,
 * по которым пользователь уже кликнул хоть раз. При ошибке загрузки остаётся
 * последний полученный список постов в памяти.
 */
@HiltViewModel
class StoriesViewModel @Inject constructor(
    private val storiesRepository: StoriesRepository,
    private val storiesPreferencesStore: StoriesPreferencesStore,
) : ViewModel() {

    /**
     * Only refresh writes this list, and it holds raw DTOs; the UI mapping happens in stories.
     */
    private val _posts = MutableStateFlow<List<BlogPostDto>>(emptyList())
    /**
     * This starts true and is set false after the first attempt. Later refreshes never set it back
     * to true.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /** Сюрфейс для UI. Пересчитывается при изменении списка постов или persist-прочитанных. */
    val stories: StateFlow<List<StoryUi>> = combine(
        _posts,
        storiesPreferencesStore.readIds,
    ) { posts, readIds ->
        posts.map { post ->
            StoryUi(
                id = post.id.toString(),
                title = Html.fromHtml(post.title.rendered, Html.FROM_HTML_MODE_LEGACY)
                    .toString(),
                previewUrl = post.previewImageUrl,
                link = post.link,
                isRead = post.id.toString() in readIds,
            )
        }.sortedBy { it.isRead }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = emptyList(),
    )

    /**
     * There is no replay, so a URL emitted with no collector is lost. The buffer of one lets
     * openStory emit without suspending.
     */
    private val _openUrl = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val openUrl: SharedFlow<String> = _openUrl

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // A failure leaves _posts unchanged and exposes no error.
            storiesRepository.getRecentPosts().onSuccess { posts ->
                _posts.value = posts
            }
            // This runs after both success and failure.
            _isLoading.value = false
        }
    }

    /** Открыть пост в браузере и отметить его как прочитанный (persist). */
    fun openStory(story: StoryUi) {
        viewModelScope.launch {
            // The URL is emitted without waiting for this write. The browser may open before the
            // id is persisted, and the list re-sorts once readIds updates.
            storiesPreferencesStore.markRead(story.id)
        }
        _openUrl.tryEmit(story.link)
    }
}
