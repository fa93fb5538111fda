/*
 * For each play item derived from the page state, pushes the encoded item to the plugin when it
 * has a non-empty fid, then re-registers item events on the adapter.
 */
package com.alrivik.feature.player.serieswindow

import androidx.lifecycle.LifecycleOwner
import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerStateJsonEncoder
import com.alrivik.feature.clouddrive.video.PelneDorPlugin
import java.util.Objects

/**
 * 监听 playItem 变化，更新 PelneDorPlugin，并重新注册视频 item 事件。
 */
suspend fun playItemBlock(videoVM: SlideVideoPageView, lifecycleOwner: LifecycleOwner) {
    playItemMapFlow(videoVM.pageStore.stateFlow).collectFlow { item: PlayItem? ->
        Objects.toString(item)
        if (item != null) {
            val fid = item.fileModel.fid
            if (fid != null && fid.isNotEmpty()) {
                PelneDorPlugin.getInstance().updatePlayItem(PlayerStateJsonEncoder.encodePlayItem(item))
            }
        }
        // Runs on every emission, including null items or items without a fid, so item events are
        // registered again each time a play item is emitted.
        CloudPelneDorAdapter.registerVideoItemEvent(videoVM, lifecycleOwner)
    }
}
