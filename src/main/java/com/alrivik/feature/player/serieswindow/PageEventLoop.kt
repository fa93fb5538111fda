/*
 * Collects every page-store effect and passes each one to PageEventDispatcher, which relays it to
 * the adapter.
 */
package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageContract

internal suspend fun pageEventLoop(videoVM: SlideVideoPageContract) {
    videoVM.pageStore.effectsFlow.collect(PageEventDispatcher)
}
