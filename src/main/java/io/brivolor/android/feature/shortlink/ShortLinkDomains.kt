/*
 * Lists the fixed short-link domains a user can choose from.
 */
@file:JvmName("ShortLinkViewModelKt")

package io.brivolor.android.feature.shortlink

val SHORT_LINK_DOMAINS = listOf(
    "qlink.example",
    "tinyhop.example",
    "hopnet.example",
    "linkhub.example",
    "snip.example",
    "brief.example",
)
