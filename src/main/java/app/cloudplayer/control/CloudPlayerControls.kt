/*
 * Extension functions on the cloud player item store that gate actions on login, turn off smart
 * quality, read the current entry's resolution and request play or pause. Smart quality and
 * seeking change through reducers passed to dispatch, while play and pause go out as posted
 * effects. CloudPlayerControls forwards each call to the matching extension.
 */
package app.cloudplayer.control

import account.AccountHolder
import app.player.reducers.PlayerItemPatch
import app.player.reducers.SmartQualityStateReducer
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.base.model.ex.currEntryResolution
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityState

/**
 * Returns the session's login flag and, when it is false, also posts a toast asking the user to
 * log in, so callers can simply stop on false.
 */
fun Store<CloudPlayerItemState>.requireLogin(): Boolean {
    val logged = AccountHolder.session.isLoggedIn()
    if (!logged) {
        postEffect(PlayerIntent.OnShowToast("请先登录网盘"))
    }
    return logged
}

fun Store<CloudPlayerItemState>.disableSmartQuality() {
    dispatch(SmartQualityStateReducer(SmartQualityState.NOT_ENABLE_QUALITY))
}

/**
 * Reads stateFlow.value once when called and does not follow later changes.
 */
fun Store<CloudPlayerItemState>.currentResolution(): Resolution? = stateFlow.value.currEntryResolution()

fun Store<CloudPlayerItemState>.pause() {
    postEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PAUSE))
}

fun Store<CloudPlayerItemState>.resetAndPause() {
    // The seeking patch is dispatched before the pause effect is posted.
    dispatch(PlayerItemPatch(seeking = true))
    postEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PAUSE))
}

fun Store<CloudPlayerItemState>.play() {
    postEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
}

/**
 * The same controls with the store passed as an argument, the form most player views call.
 */
object CloudPlayerControls {
    fun requireLogin(store: Store<CloudPlayerItemState>): Boolean = store.requireLogin()

    fun disableSmartQuality(store: Store<CloudPlayerItemState>) = store.disableSmartQuality()

    fun currentResolution(store: Store<CloudPlayerItemState>): Resolution? = store.currentResolution()

    fun pause(store: Store<CloudPlayerItemState>) = store.pause()

    fun resetAndPause(store: Store<CloudPlayerItemState>) = store.resetAndPause()

    fun play(store: Store<CloudPlayerItemState>) = store.play()
}
