/*
 * Collects resolution, audio and HDR triples and answers each one by refreshing the quality entry
 * on the manipulator.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioState
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import kotlinx.coroutines.flow.FlowCollector

internal class ControlsRefreshCollector(
    private val manipulator: FullScreenManipulator
) : FlowCollector<Triple<Resolution?, AudioState, Boolean>> {
    override suspend fun emit(value: Triple<Resolution?, AudioState, Boolean>) {
        // The triple's contents are ignored, so only its arrival triggers the refresh.
        manipulator.refreshQualityEntry()
    }
}
