/*
 * Collects the current item's anchor play data while the screen is resumed and passes each value
 * to the bottom bar's seek bar, but only when VideoAnchorManager allows anchors for the item's
 * current duration and the page state.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorPlayData
import com.alrivik.feature.player.helper.VideoAnchorManager
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

/**
 * 收集设置时间轴中的锚点数据
 * */
internal suspend fun FullScreenManipulator.observeAnchorData() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        FlowCollectHelper.collectFlow(
            itemStore.stateFlow().map { (it as CloudPlayerItemState).anchorPlayData },
            object : FlowCollector<VideoAnchorPlayData> {
                override suspend fun emit(value: VideoAnchorPlayData) {
                    // Reads the latest item and page state at each emission, so the check uses the
                    // values current at that moment rather than ones captured with the emitted
                    // data.
                    val allow = VideoAnchorManager.instance.isAnchorAllowed(
                        (itemStore.stateFlow().value as CloudPlayerItemState).curDuration,
                        pageStore.stateFlow().value as CloudPlayerPageState
                    )
                    if (allow) {
                        bottomBarView.seekBar.setAnchorData(value)
                    }
                }
            }
        )
    }
}
