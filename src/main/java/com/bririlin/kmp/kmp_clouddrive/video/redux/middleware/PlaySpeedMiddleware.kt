/*
 * Applies a play-speed change to a player item, with the path chosen by the cached
 * PlayerSettings.isAutoQualityCached flag. With the flag clear, UpdatePlaySpeedMiddlewareAction
 * alone handles the speed. With it set, the page store and item store are updated first, then the
 * change is finished by projection or by an effect.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedInfo
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import app.player.reducers.PlaySpeedActionReducer
import app.player.reducers.PlaySpeedGestureReducer

/**
 * 倍速中间件
 * 开关开启时先同步到页面级 store，再走原处理
 */
class PlaySpeedMiddleware(
    private val pageStore: Store<CloudPlayerPageState>,
    private val speed: PlaySpeedInfo,
) : Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        if (PlayerSettings.isAutoQualityCached) {
            // The page-level store gets the speed before the item store reacts, so page state
            // already holds it when the gesture reducer and effect run.
            pageStore.dispatch(PlaySpeedActionReducer.Select(speed.playSpeed))
            store.dispatch(PlaySpeedGestureReducer())
            // While projecting, the speed still goes through UpdatePlaySpeedMiddlewareAction;
            // otherwise speed and slide flag are emitted as a manual-change effect.
            if (store.stateFlow.value.projection.isProjection) {
                UpdatePlaySpeedMiddlewareAction(speed).call(store)
            } else {
                store.emitEffect(
                    PlayerIntent.OnManualPlaySpeedChanged(
                        playSpeed = speed.playSpeed,
                        isSlide = speed.isSlide,
                    ),
                )
            }
        } else {
            UpdatePlaySpeedMiddlewareAction(speed).call(store)
        }
    }
}
