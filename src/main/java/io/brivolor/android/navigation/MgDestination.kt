/*
 * Defines every navigation destination as one sealed set of serializable values. Destinations tied
 * to a channel are data classes carrying its Int id, while the rest are single objects.
 */
package io.brivolor.android.navigation

import kotlinx.serialization.Serializable

/**
 * Sealed, so an exhaustive when over destinations must be updated whenever a case is added.
 */
sealed interface MgDestination {
    @Serializable data object Login : MgDestination
    @Serializable data object Dashboard : MgDestination
    /**
     * The id is serialized with the destination.
     */
    @Serializable data class ChannelHistory(val channelId: Int) : MgDestination
    @Serializable data class ImportHistory(val channelId: Int) : MgDestination
    @Serializable data class PostEditor(val channelId: Int) : MgDestination
    @Serializable data class ShortLinkInfo(val channelId: Int) : MgDestination
    @Serializable data object Abuse : MgDestination
    @Serializable data object Profile : MgDestination
    @Serializable data object Balance : MgDestination
    @Serializable data object Referrals : MgDestination
    @Serializable data object Support : MgDestination
    @Serializable data object Documents : MgDestination
    @Serializable data object Notifications : MgDestination
    @Serializable data object AppSettings : MgDestination
}
