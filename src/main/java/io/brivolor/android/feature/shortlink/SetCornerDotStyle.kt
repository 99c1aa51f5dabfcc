/*
 * Function object forwarding each QrCornerDotStyle choice to ShortLinkViewModel.setCornerDotStyle
 * unchanged.
 */
package io.brivolor.android.feature.shortlink

internal class SetCornerDotStyle(private val receiver: ShortLinkViewModel) : (QrCornerDotStyle) -> Unit {
    override fun invoke(style: QrCornerDotStyle) {
        receiver.setCornerDotStyle(style)
    }
}
