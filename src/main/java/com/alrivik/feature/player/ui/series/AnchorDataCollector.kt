package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorPlayData
import com.alrivik.feature.player.helper.AnchorGuideManager
import kotlinx.coroutines.flow.FlowCollector

internal class AnchorDataCollector(private val m: SeriesMiniManipulator): FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Null anchor data is passed through, but only when the guard below allows it; otherwise
        // the seek bar keeps its previous anchors.
        val anchorData = value as VideoAnchorPlayData?
        if (AnchorGuideManager.canShowHeadAnchor(
                (m.itemStore.state.value as CloudPlayerItemState).curDuration,
                m.pageStore.state.value as CloudPlayerPageState)) {
            m.bottomBar.seekBar.seekBar?.setAnchorData(anchorData)
        }
    }
}
