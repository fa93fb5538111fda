/*
 * Applies a new playback speed to a player item. While casting is active it patches only the
 * projection's speed. Otherwise it patches the local speed info, including the gesture flags, and
 * sends the local player a speed option. On both branches, a view event with the new speed is
 * emitted last.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.player.reducers.PlayerItemPatch
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.ProjectionStatus

class UpdatePlaySpeedMiddlewareAction(
    private val speed: PlaySpeedInfo,
) : Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // The gesture status and slide flag are copied only on the local branch, because the
        // projection keeps only the speed.
        val statusType = speed.gestureStatus
        val slide = speed.isSlide
        val newSpeed = speed.playSpeed
        // Casting counts as active only when projection is on and its status is not Idle. An Idle
        // projection falls through to local playback.
        if (store.stateFlow.value.projection.isProjection &&
            store.stateFlow.value.projection.status != ProjectionStatus.Idle
        ) {
            //更新投屏
            store.dispatch(
                PlayerItemPatch(
                    projection = store.stateFlow.value.projection.copy(
                        playSpeed = newSpeed
                    )
                )
            )
        } else {
            //更新本地播放倍速
            store.dispatch(
                PlayerItemPatch(
                    playSpeedInfo = store.stateFlow.value.playSpeedInfo.copy(
                        playSpeed = newSpeed,
                        gestureStatus = statusType,
                        isSlide = slide,
                    )
                )
            )
            //通知本地播放器
            store.emitEffect(PlayerIntent.SetApolloOption("rw.instance.set_playback_speed", newSpeed.valueStr))
        }
        // Runs on both branches, after the state patch.
        store.emitEffect(PlayerIntent.OnUpdatePlaySpeedViewEvent(newSpeed))
    }
}
