/*
 * Last stage of the orientation chain: it logs each ScreenOrientation by name under the
 * controller's TAG, then gives it to the page view if one is set.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller

import app.clouddrive.player.PlayerViewCallback
import log.DefaultDelegatingLogger
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集当前屏幕方向并同步到播放视图的状态收集器。
 *
 * 每收到一个 [ScreenOrientation] 时记录日志，并同步到 [PlayerViewCallback.onOrientationChanged]。
 */
internal class ScreenOrientationCollector<T>(
    private val controller: SlideVideoPageController,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Anything other than a non-null ScreenOrientation throws here, so nothing is logged for
        // it.
        val orientation = value as ScreenOrientation
        DefaultDelegatingLogger.instance.log(
            controller.TAG,
            "screenOrientationChange: ${orientation.name}",
        )
        // pageView is read again at each emission, so a view attached later gets the next
        // orientation.
        controller.pageView?.onOrientationChanged(orientation)
    }
}
