/*
 * Lists the types a block can be switched to, each with a display label.
 */
package io.brivolor.android.feature.posteditor

sealed class BlockTypeOption {
    data object Paragraph : BlockTypeOption()

    data class Heading(
        val level: Int,
    ) : BlockTypeOption()

    data object Blockquote : BlockTypeOption()

    data object CodeBlock : BlockTypeOption()

    /**
     * Exhaustive over the sealed cases, so a new case needs a label to compile; Heading with level
     * 2 yields "Заголовок 2".
     */
    val label: String
        get() =
            when (this) {
                is Paragraph -> "Текст"
                is Heading -> "Заголовок $level"
                is Blockquote -> "Цитата"
                is CodeBlock -> "Код"
            }
}
