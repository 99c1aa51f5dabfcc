/*
 * Passes a tapped story item on to the stories view model as a callback.
 */
package io.brivolor.android.feature.dashboard

/**
 * Opens the tapped story.
 */
internal class OpenStoryAction(
    private val viewModel: StoriesViewModel,
) : (StoryUi) -> Unit {
    override fun invoke(story: StoryUi) {
        viewModel.openStory(story)
    }
}
