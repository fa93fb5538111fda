/*
 * Finishes a seek by emitting a SeekCompleted effect that carries the constructor flag, suspending
 * once with yield, and then dispatching a reducer that sets seeking to false.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import app.clouddrive.video.CloudPlayerItemActions
import kotlinx.coroutines.yield
import video.player.reducer.CloudPlayerItemReducer

/**
 * seekCompleted defaults to false, so building this with no argument emits SeekCompleted(false).
 */
class ItemSeekEndMiddlewareAction(private val seekCompleted: Boolean = false) :
    ActionMiddleware<CloudPlayerItemState> {
    override suspend fun call(
        store: Store<CloudPlayerItemState>
    ) {
        //派发seek结束事件，执行相关的播放器操作
        store.emitEffect(CloudPlayerItemActions.SeekCompleted(seekCompleted))
        // 让出执行权后再更新状态
        yield()
        // This runs only after the effect has been emitted and the coroutine has resumed from
        // yield.
        store.dispatch(
            CloudPlayerItemReducer(
                seeking = false
            )
        )
    }
}
