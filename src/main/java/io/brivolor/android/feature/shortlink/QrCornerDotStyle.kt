package io.brivolor.android.feature.shortlink

/** Shape of the small inner "eye" dot inside each finder pattern. */
enum class QrCornerDotStyle { SQUARE, DOT }
