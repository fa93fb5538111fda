package guide

import com.bririlin.kmp.base.kmp_base.mvi.Store

/**
 * Decides, once the SVIP guide animation has loaded, whether it must be taken away again: it has
 * nothing to stand for when the player has no current item store or the item has no file id.
 */
object PlayGuideDecider {
    /** True when the guide should be hidden. */
    fun check(fid: String?, store: Store<*>?): Boolean = store == null || fid.isNullOrBlank()
}
