package yt1

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/** Reuse of a player that a registered page already plays for an item. */
object PlayerReusePool {

    /**
     * True when a page of PlayerPoolRegistry already plays the item (file [fid]) of [itemStore], so
     * its running player is taken over instead of loading a new one.
     */
    fun tryReuse(fid: String?, itemStore: Store<CloudPlayerItemState>): Boolean {
        if (fid.isNullOrEmpty()) return false
        return PlayerPoolRegistry.hosts().any { it.isCurrentItemStore(itemStore) }
    }
}
