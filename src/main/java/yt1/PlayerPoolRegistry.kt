package yt1

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/**
 * The player pages that keep their players for reuse (registered while the coroutine player-load
 * option is on, unregistered on destroy). PlayerReusePool asks them for a player already playing.
 */
object PlayerPoolRegistry {

    /** A page that holds players. */
    interface Host {
        /** Whether the page plays the item of [itemStore] right now. */
        fun isCurrentItemStore(itemStore: Store<CloudPlayerItemState>): Boolean

        /** The page's panel layer is to be shown or hidden. */
        fun onExtendPanelVisibility(visible: Boolean, animated: Boolean)
    }

    private val hosts = LinkedHashSet<Host>()

    @Synchronized
    fun register(host: Host) {
        hosts.add(host)
    }

    @Synchronized
    fun unregister(host: Host) {
        hosts.remove(host)
    }

    /** The registered pages, in registration order. */
    @Synchronized
    fun hosts(): List<Host> = hosts.toList()
}
