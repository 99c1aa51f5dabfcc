package io.brivolor.android.feature.shortlink

/** How each of the data modules (the non-finder dots) is drawn. */
enum class QrDotStyle { SQUARE, DOTS, ROUNDED, EXTRA_ROUNDED, CLASSY, CLASSY_ROUNDED }
