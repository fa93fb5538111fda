/*
 * Switches the player's overlay views to match each display mode it receives. Every mode first
 * hides all manipulators and then reveals only the view for that mode. The video modes also show
 * the extend layers and call onDisplayModeChanged. Audio mode hides those layers and calls
 * onAudioModeChanged instead. Any other status is only hidden.
 */
package com.alrivik.feature.player.ui

import android.view.View
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import kotlinx.coroutines.flow.FlowCollector

internal class DisplayStatusCollector(
    private val manipulator: Manipulator
) : FlowCollector<DisplayStatus> {
    override suspend fun emit(value: DisplayStatus) {
        val displayStatus = value
        // Called for every value, before any view is hidden or shown.
        manipulator.initManipulatorIfNeed(displayStatus)
        when (displayStatus) {
            is DisplayStatus.FullScreen -> {
                // Hiding everything first leaves only the new mode's view visible.
                manipulator.hideAllManipulator()
                manipulator.showAllExtendLayers()
                manipulator.fullScreenManipulator?.showManipulator()
                manipulator.onDisplayModeChanged()
            }

            is DisplayStatus.FloatMini -> {
                manipulator.hideAllManipulator()
                manipulator.showAllExtendLayers()
                manipulator.floatMiniView?.visibility = View.VISIBLE
                manipulator.onDisplayModeChanged()
            }

            is DisplayStatus.SeriesPlay -> {
                manipulator.hideAllManipulator()
                manipulator.showAllExtendLayers()
                manipulator.seriesPlayView?.visibility = View.VISIBLE
                manipulator.onDisplayModeChanged()
            }

            is DisplayStatus.FloatLittle -> {
                manipulator.hideAllManipulator()
                manipulator.showAllExtendLayers()
                manipulator.floatLittleView?.visibility = View.VISIBLE
                manipulator.onDisplayModeChanged()
            }

            is DisplayStatus.FloatAudio -> {
                manipulator.hideAllManipulator()
                // Unlike the video modes, audio mode hides the extend layers.
                manipulator.hideAllExtendLayers()
                manipulator.floatingAudioManipulator?.visibility = View.VISIBLE
                manipulator.onAudioModeChanged()
            }

            else -> {
                // Unmatched statuses are only hidden, and no mode-change callback runs.
                manipulator.hideAllManipulator()
            }
        }
    }
}
