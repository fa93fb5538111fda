package qi

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/** A player page that shows the play guide for the item it starts playing. */
interface PlayGuideHost {
    /**
     * Checks whether the guide is shown for [itemStore]'s item, [pause] telling whether playback
     * is paused; true when the check was handled.
     */
    fun checkPlayGuide(itemStore: Store<CloudPlayerItemState>, pause: Boolean): Boolean
}
