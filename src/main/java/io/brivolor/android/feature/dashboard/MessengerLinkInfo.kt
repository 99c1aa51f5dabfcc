package io.brivolor.android.feature.dashboard

/**
 * The shown text and the target URL are kept apart, so the label can differ from the link.
 */
internal data class MessengerLinkInfo(
    /** URL для перехода. */
    val href: String,
    /** Отображаемый текст ссылки. */
    val display: String,
)
