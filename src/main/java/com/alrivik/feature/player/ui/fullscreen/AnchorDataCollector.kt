/*
 * Receives anchor play data and hands it to the bottom bar's seek bar, but only when the guide
 * helper permits head anchors for the current item duration and page state.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorPlayData
import com.alrivik.feature.player.helper.AnchorGuideManager
import kotlinx.coroutines.flow.FlowCollector

class AnchorDataCollector<T>(
    private val manipulator: FullScreenManipulator,
    private val bottomBarView: FullBottomControls,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Null passes through the cast and reaches the seek bar unchanged; a value of any other
        // type throws ClassCastException.
        val data = value as VideoAnchorPlayData?

        // Anchors are only drawn on the seek bar when the guide helper allows it
        if (shouldDrawClipAnchors()) {
            bottomBarView.getSeekBar().setAnchorData(data)
        }
    }

    /**
     * Reads both stores' current values at each emit, not at construction.
     */
    private fun shouldDrawClipAnchors(): Boolean {
        val itemState = manipulator.itemStore.stateFlow.value
        return AnchorGuideManager.canShowHeadAnchor(
            itemState.curDuration,
            manipulator.pageStore.stateFlow.value,
        )
    }
}
