/*
 * Callback object that forwards each QrCornerSquareStyle choice to
 * ShortLinkViewModel.setCornerSquareStyle unchanged.
 */
package io.brivolor.android.feature.shortlink

internal class SetCornerSquareStyle(private val receiver: ShortLinkViewModel) :
    (QrCornerSquareStyle) -> Unit {
    override fun invoke(style: QrCornerSquareStyle) {
        receiver.setCornerSquareStyle(style)
    }
}
