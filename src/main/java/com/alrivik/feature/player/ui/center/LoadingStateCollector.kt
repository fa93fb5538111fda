/*
 * Maps each loading pair to the center view: true shows the loading view with progress and bottom
 * text, false hides it.
 */
package com.alrivik.feature.player.ui.center

import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.FlowCollector

class LoadingStateCollector(
    private val manipulator: CenterViewManipulator,
) : FlowCollector<Pair<Boolean, Int>> {
    override suspend fun emit(value: Pair<Boolean, Int>) {
        val (show, percent) = value
        if (show) {
            manipulator.centerView.showLoading()
            // Throws if loadingView is still null after showLoading.
            val loadingView = manipulator.centerView.loadingView!!
            // Values of 1 or below clear both progress strings; for example, 42 passes "42", "%"
            // and 0.7f.
            if (percent > 1) {
                loadingView.setProgressText(
                    percent.toString(),
                    "%",
                    0.7f,
                )
            } else {
                loadingView.setProgressText(
                    "",
                    "",
                    1f,
                )
            }
            // Set on every shown emission, whatever the percent.
            loadingView.setBottomText(ResourceUtil.getString(R.string.player_video_is_preparing))
            loadingView.setSpeedByCloudStyle(false)
        } else {
            manipulator.centerView.hideLoading()
        }
    }
}
