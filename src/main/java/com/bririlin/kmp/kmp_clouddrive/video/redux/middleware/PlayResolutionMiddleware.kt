/*
 * Middleware that passes its Resolution and the item store straight to refreshResolutionList when
 * called; it keeps no state and adds no checks of its own.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

/**
 * 刷新清晰度列表的中间件
 */
class PlayResolutionMiddleware(private val resolution: Resolution) : Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        refreshResolutionList(
            resolution,
            store,
        )
    }
}
