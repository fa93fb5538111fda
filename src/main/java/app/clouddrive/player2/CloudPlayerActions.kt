package app.clouddrive.player2

import app.cloudplayer.control.pause
import app.cloudplayer.control.requireLogin
import app.cloudplayer.control.resetAndPause
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/**
 * The player item's control steps, for callers that name them on an object (Java callers
 * included): each one is the store extension of app.cloudplayer.control (CloudPlayerControls.kt)
 * that does the work.
 */
object CloudPlayerActions {

    /** True when logged in; otherwise a login toast is shown and false is returned. */
    @JvmStatic
    fun checkLogin(store: Store<CloudPlayerItemState>): Boolean = store.requireLogin()

    /** Asks the player to pause. */
    @JvmStatic
    fun pausePlayback(store: Store<CloudPlayerItemState>) = store.pause()

    /** Marks the item as seeking and asks the player to pause. */
    @JvmStatic
    fun resetAndPause(store: Store<CloudPlayerItemState>) = store.resetAndPause()
}
