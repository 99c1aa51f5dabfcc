/*
 * Function object forwarding each QrDotStyle choice to ShortLinkViewModel.setDotStyle.
 */
package io.brivolor.android.feature.shortlink

internal class SetDotStyle(private val receiver: ShortLinkViewModel) : (QrDotStyle) -> Unit {
    override fun invoke(style: QrDotStyle) {
        receiver.setDotStyle(style)
    }
}
