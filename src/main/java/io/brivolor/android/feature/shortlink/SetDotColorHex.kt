/*
 * Function object passing each dot colour hex string to ShortLinkViewModel.setDotColorHex.
 */
package io.brivolor.android.feature.shortlink

internal class SetDotColorHex(private val receiver: ShortLinkViewModel) : (String) -> Unit {
    override fun invoke(hex: String) {
        receiver.setDotColorHex(hex)
    }
}
