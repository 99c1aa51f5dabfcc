/*
 * Function object passing each background hex string unchanged to
 * ShortLinkViewModel.setBackgroundColorHex.
 */
package io.brivolor.android.feature.shortlink

internal class SetBackgroundColorHex(private val receiver: ShortLinkViewModel) : (String) -> Unit {
    override fun invoke(hex: String) {
        receiver.setBackgroundColorHex(hex)
    }
}
