/*
 * Function object forwarding each QrLogoShape choice to ShortLinkViewModel.setLogoShape unchanged.
 */
package io.brivolor.android.feature.shortlink

internal class SetLogoShape(private val receiver: ShortLinkViewModel) : (QrLogoShape) -> Unit {
    override fun invoke(shape: QrLogoShape) {
        receiver.setLogoShape(shape)
    }
}
