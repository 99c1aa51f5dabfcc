/*
 * Closed set of sheet states; five variants carry the ChannelDto they act on, while AddChannel
 * holds no channel.
 */
package io.brivolor.android.feature.dashboard

import io.brivolor.android.core.network.dto.ChannelDto

sealed interface ChannelSheet {
    data class Options(val channel: ChannelDto) : ChannelSheet
    data class Catalog(val channel: ChannelDto) : ChannelSheet
    data class Settings(val channel: ChannelDto) : ChannelSheet
    data class Admins(val channel: ChannelDto) : ChannelSheet
    data class ConfirmDelete(val channel: ChannelDto) : ChannelSheet
    /**
     * Being a data object, it is a single instance, so equality checks against it need no fields.
     */
    data object AddChannel : ChannelSheet
}
