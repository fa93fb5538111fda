/*
 * Forwards each emitted audio track value to the controller's panel view, and does nothing while
 * that view is null.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo
import kotlinx.coroutines.flow.FlowCollector

class AudioTrackCollector<T>(
    private val controller: MorePanelController
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val info = value as AudioTrackInfo
        controller.panelView?.setAudioTrack(info)
    }
}
