/*
 * Collects the item's anchor play data while the screen is resumed and passes every value straight
 * to the bottom bar's seek bar, with no allow check and no filtering of repeated values.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorPlayData
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

/**
 * 给设置时间轴中的锚点数据
 * */
internal suspend fun FullScreenManipulator.observeItemAnchorData() {
    // Collection stops on pause and starts again on each resume.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        FlowCollectHelper.collectFlow(
            itemStore.stateFlow().map { (it as CloudPlayerItemState).anchorPlayData },
            FlowCollector<VideoAnchorPlayData> { value ->
                bottomBarView.seekBar.setAnchorData(value)
            }
        )
    }
}
