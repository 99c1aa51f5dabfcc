/*
 * Renders one list row by looking up the editor block at the given index and handing it, with the
 * shared editor state and math callback, to BlockContent.
 */
package io.brivolor.android.feature.posteditor

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Item content for the itemsIndexed list in PostEditorBlockList. */
class ItemContentFunction(
    private val items: List<EditorBlock>,
    private val showInitialPlaceholder: Boolean,
    private val pendingFocusField: ActiveField?,
    private val viewModel: PostEditorViewModel,
    private val onEditMath: (String?, String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Index must lie within items, or the lookup throws.
        val block: EditorBlock = items[index]
        // Only the row at index 0 can show the initial placeholder.
        BlockContent(
            block,
            index == 0 && showInitialPlaceholder,
            pendingFocusField,
            viewModel,
            onEditMath,
        )
    }
}
