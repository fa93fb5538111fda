/*
 * Relays each page-store side effect, in arrival order, to CloudPelneDorAdapter, suspending the
 * caller while the flow emits.
 */
package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView

/**
 * 把 page store 的副作用事件转发给 CloudPelneDorAdapter 处理。
 */
suspend fun actionForwardBlock(videoVM: SlideVideoPageView) {
    videoVM.pageStore.effectsFlow.collect { action ->
        CloudPelneDorAdapter.dispatchAction(action)
    }
}
