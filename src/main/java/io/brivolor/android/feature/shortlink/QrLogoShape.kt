package io.brivolor.android.feature.shortlink

/** Mask applied to the center logo image. */
enum class QrLogoShape { SQUARE, ROUNDED, CIRCLE }
