/*
 * Watches the display status derived from the page state and calls closeWindowSilently on the
 * adapter's window presenter when playback enters either of the float modes, float audio or cast.
 */
package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView

/**
 * 监听 displayStatus 变化，进入悬浮窗 / 音频 / 投屏时自动关闭弹窗。
 */
suspend fun displayStatusBlock(videoVM: SlideVideoPageView) {
    displayMapFlow(videoVM.pageStore.stateFlow).collectFlow { status: DisplayStatus ->
        if (status is DisplayStatus.FloatLittle
            || status is DisplayStatus.FloatMini
            || status is DisplayStatus.FloatAudio
            || status is DisplayStatus.Cast
        ) {
            // The presenter is read fresh on each matching status; if none is set, the status
            // change does nothing, and all other statuses are ignored.
            val presenter = CloudPelneDorAdapter.windowPresenter
            presenter?.closeWindowSilently()
        }
    }
}
