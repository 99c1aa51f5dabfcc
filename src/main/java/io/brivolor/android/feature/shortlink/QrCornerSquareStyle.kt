package io.brivolor.android.feature.shortlink

/** Shape of each of the three "eye" finder patterns. */
enum class QrCornerSquareStyle { SQUARE, DOT, EXTRA_ROUNDED }
