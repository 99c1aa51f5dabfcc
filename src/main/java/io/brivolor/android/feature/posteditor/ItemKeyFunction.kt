package io.brivolor.android.feature.posteditor

/** Key function for the itemsIndexed list in PostEditorBlockList. */
class ItemKeyFunction(
    private val key: (Int, Any?) -> Any,
    private val items: List<EditorBlock>,
) : (Int) -> Any {
    /**
     * The key function receives the block itself, not just its index.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
