/*
 * Pairs a stretch of text with its set of marks, empty by default.
 */
package io.brivolor.android.feature.posteditor

data class InlineRun(val text: String, val marks: Set<InlineMark> = emptySet())
