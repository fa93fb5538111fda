/*
 * A middleware that, each time the store calls it, passes the resolution fixed at construction
 * together with the store to refreshResolutionList, and keeps no state of its own.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

/**
 * 媒体切换与画质处理 Middleware
 *
 * 将目标分辨率交给 handleItemResolution 处理。
 */
class ItemResolutionMiddleware(
    private val resolution: Resolution
) : ActionMiddleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        refreshResolutionList(resolution, store)
    }
}
