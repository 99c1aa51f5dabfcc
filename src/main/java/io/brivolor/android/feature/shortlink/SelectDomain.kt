/*
 * Function object forwarding each chosen domain string to ShortLinkViewModel.selectDomain.
 */
package io.brivolor.android.feature.shortlink

internal class SelectDomain(private val receiver: ShortLinkViewModel) : (String) -> Unit {
    override fun invoke(domain: String) {
        receiver.selectDomain(domain)
    }
}
