/*
 * Lists the six fixed inline styles a Simple mark can carry.
 */
package io.brivolor.android.feature.posteditor

enum class InlineMarkType { BOLD, ITALIC, UNDERLINE, STRIKE, CODE, SPOILER }
