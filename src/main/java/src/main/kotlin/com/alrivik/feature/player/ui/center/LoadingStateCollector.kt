/*
 * Shows the loading view with buffer progress while the item is loading, and hides it otherwise.
 */
package com.alrivik.feature.player.ui.center

import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.FlowCollector

internal class LoadingStateCollector(private val centerViewManipulator: CenterViewManipulator) :
    FlowCollector<Pair<Boolean, Int>> {
    override suspend fun emit(value: Pair<Boolean, Int>) {
        val (loading, bufferPercent) = value
        if (loading) {
            centerViewManipulator.centerView.showLoading()
            // Relies on loadingView being set after showLoading; the !! throws if it is still
            // null.
            centerViewManipulator.centerView.loadingView!!.apply {
                // Only values above 1 are shown as a number. For example, 45 gives "45" with "%"
                // and 0.7f, while 0 or 1 clears both texts and passes 1f.
                if (bufferPercent > 1) {
                    setProgress(bufferPercent.toString(), "%", 0.7f)
                } else {
                    setProgress("", "", 1f)
                }
                setBottomText(ResourceUtil.getString(R.string.player_video_is_preparing))
                setSpeedByCloudStyle(false)
            }
        } else {
            centerViewManipulator.centerView.hideLoading()
        }
    }
}
