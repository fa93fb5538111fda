/*
 * Gives the series window a video height based on screen size, a cached enabled flag, a test for
 * whether a CloudPelneDorWindow for a given play id is in the window stack, and checks of page
 * state for series playback.
 */
package com.alrivik.feature.player.serieswindow

import android.content.Context
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageContract
import com.bririlin.kmp.kmp_clouddrive.video.util.GuestPlaybackChecker
import com.alrivik.base.system.DeviceInfo2
import com.alrivik.base.system.DeviceInfo3
import com.alrivik.ui.base.environment.windowmanager.WindowManager2

object SeriesWindowHelper {
    fun getVideoHeight(context: Context): Int {
        val deviceInfo: DeviceInfo2 = DeviceInfo3.instance
        val screenWidth = deviceInfo.getScreenWidth()
        val screenHeight = deviceInfo.getScreenHeight()
        // The shorter screen side keeps the 16:9 height the same in either orientation; a
        // 1080-wide screen gives 1080 * 9 / 16 = 607 after integer division.
        return Math.min(screenWidth, screenHeight) * 9 / 16
    }

    /**
     * Computed on first read, then reused.
     */
    val isEnabled: Boolean by lazy(SeriesVipBeginShowConfig())

    fun isSeriesWindowShowing(windowManager: WindowManager2, playId: String): Boolean {
        var top = windowManager.getCurrentWindow()
        // Walks down from the top window; only the topmost CloudPelneDorWindow is compared with
        // playId, and an empty stack gives false.
        while (top != null && top !is CloudPelneDorWindow) {
            top = windowManager.getWindowBelow(top)
        }
        return top is CloudPelneDorWindow && top.playId == playId
    }

    fun isSeriesPlaying(viewModel: SlideVideoPageContract): Boolean {
        val pageState = viewModel.pageState
        return pageState.displayStatus is DisplayStatus.SeriesPlay
    }

    /**
     * 确认是否为剧集播放场景
     */
    fun isFromSeries(pageState: CloudPlayerPageState): Boolean {
        return GuestPlaybackChecker.isGuestPage(pageState) || pageState.isFromCloudSeries()
    }
}
