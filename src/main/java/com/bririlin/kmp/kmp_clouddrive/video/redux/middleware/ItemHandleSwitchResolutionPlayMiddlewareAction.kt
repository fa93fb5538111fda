package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.player.reducers.PlayerItemPatch
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ReloadVideoScene
import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import com.bririlin.kmp.kmp_clouddrive.video.model.defaultPlayerTransformInfo

/**
 * Middleware action for handling resolution switch play operations.
 *
 * Switches playback to the given resolution by:
 * 1. Pausing current playback
 * 2. Resetting video transformation settings to default
 * 3. Stopping playback if required
 * 4. Triggering the actual resolution switch via side effect
 *
 * @param resolution The target resolution to switch to
 * @param stopPlayback Whether to stop playback before switching
 * @param reloadVideoScene Reload scene identifier stored with the reset state
 */
internal class ItemHandleSwitchResolutionPlayMiddlewareAction(
    private val resolution: Resolution,
    private val stopPlayback: Boolean = true,
    private val reloadVideoScene: ReloadVideoScene = ReloadVideoScene.DEFAULT
) : Middleware<CloudPlayerItemState> {

    /**
     * Effects go out in a fixed order: PAUSE, then the transform reset, then an optional STOP,
     * then the switch request. The switch is always requested last, after the reset state has been
     * dispatched.
     */
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // 1. Pause UI immediately for smooth transition
        store.emitEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PAUSE))
        
        // 2. Reset video transformation to default
        store.dispatch(PlayerItemPatch(
            playerTransformInfo = defaultPlayerTransformInfo,
            resizeMode = ResizeMode.R_100,
            videoScaleMode = VideoScaleMode.FIT,
            reloadVideoScene = reloadVideoScene
        ))
        
        // 3. Stop playback if required
        if (stopPlayback) {
            // STOP is requested only when stopPlayback is true. The same flag is passed on to
            // SwitchResolutionPlay, so the switch request and the STOP request always agree.
            store.emitEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.STOP))
        }
        
        // 4. Trigger resolution switch play
        store.emitEffect(PlayerIntent.SwitchResolutionPlay(
            resolution = resolution,
            showSuccessToast = stopPlayback
        ))
    }
}
