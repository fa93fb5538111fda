/*
 * Middleware that restarts playback of the current item from a clean state. It requests a pause,
 * then resets the transform, resize, scale and audio track selection. It then requests a stop and
 * asks for the play address of the item's fid.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.player.reducers.PlayerItemPatch
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.VelteFenRequest
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import com.bririlin.kmp.kmp_clouddrive.video.model.getDefaultPlayerTransformInfo

class AutoPlayAction() : Middleware<CloudPlayerItemState> {
    /**
     * The pause effect comes before the reset patch and the stop effect after it, so the reset
     * lands between the two status changes.
     */
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        //1.切换播放状态
        store.emitEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PAUSE))
        //2.重置播放信息状态【KEY！！！】
        store.dispatch(
            action = PlayerItemPatch(
                playerTransformInfo = getDefaultPlayerTransformInfo(),
                resizeMode = ResizeMode.R_100,
                scaleMode = VideoScaleMode.FIT,
                selectedAudioTrackIndex = -1,
            )

        )
        //3.切换播放状态
        store.emitEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.STOP))
        //4.查询播放地址
        val request = VelteFenRequest(
            itemUniqueId = store.stateFlow.value.fid,
            mediaInfo = "",
            playFrom = VideoServiceDelegate.PlaybackDefaults.defaultPlayFrom()
        )
        // The request is read from stateFlow.value after the reset, with an empty mediaInfo and
        // the default play source. The address lookup itself is left to
        // ItemRequestPlayInfoMiddlewareAction.
        store.dispatch(ItemRequestPlayInfoMiddlewareAction(request))
    }
}
