/*
 * Stateless helpers for the series window. They compute the 16:9 player height and expose a
 * feature flag that a VipBeginShowSupplier evaluates lazily once. They also find the topmost
 * series window in the window stack to compare its play id, and classify page state as series play
 * or series page.
 */
package com.alrivik.feature.player.serieswindow

import android.content.Context
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudGuestChecker
import com.alrivik.base.system.ScreenHelper
import com.alrivik.ui.base.environment.windowmanager.WindowManager2

object SeriesWindowUtils {

    private val featureEnabled: Boolean by lazy(VipBeginShowSupplier())

    // 16:9 height based on the shorter screen side
    fun calcPlayerHeight(context: Context): Int {
        val screenInfo = ScreenHelper.screenInfo
        val screenWidth = Math.min(screenInfo.screenWidth, screenInfo.getScreenHeight())
        return (screenWidth * 9 / 16)
    }

    fun isFeatureEnabled() = featureEnabled

    // Looks for the topmost series window and compares its play id
    fun isSeriesWindowShowing(windowManager: WindowManager2, playId: String): Boolean {
        // Walks down from the top window and stops at the first series window. The result is false
        // if none is found or if its playId differs, and lower series windows are never checked.
        var checkWindow = windowManager.topWindow
        while (checkWindow != null) {
            if (checkWindow is CloudPelneDorWindow) {
                break
            }
            checkWindow = windowManager.getBelowWindow(checkWindow)
        }
        return (checkWindow as? CloudPelneDorWindow)?.playId == playId
    }

    fun isSeriesPlayState(viewModel: SlideVideoPageView): Boolean {
        val pageStore = viewModel.getPageState()
        return pageStore.displayStatus is DisplayStatus.SeriesPlay
    }

    fun isSeriesPage(pageState: CloudPlayerPageState): Boolean {
        return CloudGuestChecker.isGuestPage(pageState) || pageState.isFromCloudSeries()
    }
}
