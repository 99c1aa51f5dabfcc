package io.brivolor.android.feature.shortlink

/** All knobs for a styled QR. Colors are ARGB ints. */
data class QrStyleOptions(
    val dotStyle: QrDotStyle = QrDotStyle.SQUARE,
    val cornerSquareStyle: QrCornerSquareStyle = QrCornerSquareStyle.SQUARE,
    val cornerDotStyle: QrCornerDotStyle = QrCornerDotStyle.SQUARE,
    val dotColor: Int, // ARGB
    val backgroundColor: Int, // ARGB
    val logoShape: QrLogoShape = QrLogoShape.CIRCLE,
)
