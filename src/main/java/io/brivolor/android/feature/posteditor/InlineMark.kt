/*
 * Models an inline formatting mark as either one of the fixed InlineMarkType styles or a link that
 * carries its href, and gives each kind a string tag.
 */
package io.brivolor.android.feature.posteditor

sealed class InlineMark {
    data class Simple(val type: InlineMarkType) : InlineMark()
    data class Link(val href: String) : InlineMark()

    val jsonType: String
        get() = when (this) {
            is Simple -> when (type) {
                InlineMarkType.BOLD -> "bold"
                InlineMarkType.ITALIC -> "italic"
                InlineMarkType.UNDERLINE -> "underline"
                InlineMarkType.STRIKE -> "strike"
                InlineMarkType.CODE -> "code"
                InlineMarkType.SPOILER -> "spoiler"
            }
            is Link -> "link"
        }

    /**
     * Compares kind only, so two links match even when their hrefs differ, and a Simple matches
     * only the same type.
     */
    fun sameKindAs(other: InlineMark): Boolean = when (this) {
        is Simple -> other is Simple && other.type == type
        is Link -> other is Link
    }
}
