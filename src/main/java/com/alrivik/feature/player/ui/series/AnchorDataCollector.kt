/*
 * Emits each anchor play data value to the seek bar, but only when
 * AnchorGuideManager.canShowHeadAnchor accepts the item's current duration and the page state,
 * both read fresh from the stores at emit time.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorPlayData
import com.alrivik.feature.player.helper.AnchorGuideManager
import kotlinx.coroutines.flow.FlowCollector

internal class AnchorDataCollector(private val manipulator: SeriesMiniManipulator): FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A null emission passes through the nullable cast, and any other type throws
        // ClassCastException.
        val anchorData = value as VideoAnchorPlayData?
        if (AnchorGuideManager.canShowHeadAnchor(
                (manipulator.itemStore.state.value as CloudPlayerItemState).curDuration,
                manipulator.pageStore.state.value as CloudPlayerPageState)) {
            // If the inner seekBar is null, the call is skipped and the value is dropped.
            manipulator.bottomBar.seekBar.seekBar?.setAnchorData(anchorData)
        }
    }
}
