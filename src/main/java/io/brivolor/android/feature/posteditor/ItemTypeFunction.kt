package io.brivolor.android.feature.posteditor

/** Content type for the itemsIndexed list in PostEditorBlockList; always null. */
class ItemTypeFunction(
    private val items: List<EditorBlock>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        // A null content type for every item lets any block reuse any other's composition.
        return null
    }
}
