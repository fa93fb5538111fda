/*
 * Turns each pair of display status and screen orientation into show or hide choices for six panel
 * items. Each choice is applied to the panel view when one is attached, and is always recorded by
 * name in the controller's visibleItems. Series play is checked before any other status. Full
 * screen is split by orientation, and every other status shows all six items. Each emission ends
 * by refreshing the panel view with the result of updateAudioTrackItem.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import kotlinx.coroutines.flow.FlowCollector

class PairStateCollector<T>(
    private val controller: MorePanelController
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Only the Pair type is checked at runtime, not its element types; a value that is not a
        // Pair throws ClassCastException.
        val (displayStatus, orientation) = value as Pair<DisplayStatus, ScreenOrientation>
        // Series play is tested first, so orientation does not matter for it and the when below
        // never receives it.
        val isSeriesPlay = displayStatus is DisplayStatus.SeriesPlay
        // Example: SeriesPlay in LANDSCAPE keeps subtitle and step_length and hides scale,
        // screensize, pause_play and slide_updown.
        if (isSeriesPlay) {
            // 连播状态：只显示字幕和步进时长
            controller.panelView?.setSubtitleVisible(true)
            // visibleItems is updated even when panelView is null, so it tracks the intended
            // visibility without the view.
            controller.visibleItems += "subtitle"
            controller.panelView?.setScaleVisible(false)
            // Each view call is paired with a += or -= of the same item name, which keeps
            // visibleItems matching the view.
            controller.visibleItems -= "scale"
            controller.panelView?.setScreenSizeVisible(false)
            controller.visibleItems -= "screensize"
            controller.panelView?.setPausePlayVisible(false)
            controller.visibleItems -= "pause_play"
            controller.panelView?.setSlideUpDownVisible(false)
            controller.visibleItems -= "slide_updown"
            controller.panelView?.setStepLengthVisible(true)
            controller.visibleItems += "step_length"
        } else {
            // Only FullScreen looks at orientation; every other status that is not series play
            // goes to the else branch.
            when (displayStatus) {
                is DisplayStatus.FullScreen -> {
                    // Any orientation other than LANDSCAPE takes the portrait branch.
                    if (orientation == ScreenOrientation.LANDSCAPE) {
                        // 横屏全屏状态：隐藏字幕、暂停播放和上下滑动选项
                        controller.panelView?.setSubtitleVisible(false)
                        controller.visibleItems -= "subtitle"
                        controller.panelView?.setScaleVisible(true)
                        controller.visibleItems += "scale"
                        controller.panelView?.setScreenSizeVisible(true)
                        controller.visibleItems += "screensize"
                        controller.panelView?.setPausePlayVisible(false)
                        controller.visibleItems -= "pause_play"
                        controller.panelView?.setSlideUpDownVisible(false)
                        controller.visibleItems -= "slide_updown"
                        controller.panelView?.setStepLengthVisible(true)
                        controller.visibleItems += "step_length"
                    } else {
                        // 竖屏全屏状态：隐藏步进时长，其余全部显示
                        controller.panelView?.setSubtitleVisible(true)
                        controller.visibleItems += "subtitle"
                        controller.panelView?.setScaleVisible(true)
                        controller.visibleItems += "scale"
                        controller.panelView?.setScreenSizeVisible(true)
                        controller.visibleItems += "screensize"
                        controller.panelView?.setPausePlayVisible(true)
                        controller.visibleItems += "pause_play"
                        controller.panelView?.setSlideUpDownVisible(true)
                        controller.visibleItems += "slide_updown"
                        controller.panelView?.setStepLengthVisible(false)
                        controller.visibleItems -= "step_length"
                    }
                }

                else -> {
                    // 其他状态：全部显示
                    controller.panelView?.setSubtitleVisible(true)
                    // Unlike portrait full screen, step_length stays visible here.
                    controller.visibleItems += "subtitle"
                    controller.panelView?.setScaleVisible(true)
                    controller.visibleItems += "scale"
                    controller.panelView?.setScreenSizeVisible(true)
                    controller.visibleItems += "screensize"
                    controller.panelView?.setPausePlayVisible(true)
                    controller.visibleItems += "pause_play"
                    controller.panelView?.setSlideUpDownVisible(true)
                    controller.visibleItems += "slide_updown"
                    controller.panelView?.setStepLengthVisible(true)
                    controller.visibleItems += "step_length"
                }
            }

        }

        // Runs after every branch, even when no visibility changed. When panelView is null, the
        // safe call skips this line, so updateAudioTrackItem is not called either.
        controller.panelView?.refreshItems(controller.updateAudioTrackItem())
    }
}
