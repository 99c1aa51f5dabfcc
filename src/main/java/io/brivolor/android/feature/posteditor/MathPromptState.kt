/*
 * Holds an optional block id and the LaTeX a math prompt starts with.
 */
package io.brivolor.android.feature.posteditor

data class MathPromptState(
    val blockId: String?,
    val initialLatex: String,
)
