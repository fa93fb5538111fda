package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorPlayData
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * 给设置时间轴中的锚点数据
 * */
internal suspend fun FullScreenManipulator.observeDistinctAnchorData() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // Restarts on every resume. The mapped state flow first delivers the current anchor data,
        // then later changes, all passing through distinctUntilChanged().
        itemStore.stateFlow().map { (it as CloudPlayerItemState).anchorPlayData }.distinctUntilChanged()
            .collect(FlowCollector<VideoAnchorPlayData> { value ->
                bottomBarView.seekBar.setAnchorData(value)
            })
    }
}
