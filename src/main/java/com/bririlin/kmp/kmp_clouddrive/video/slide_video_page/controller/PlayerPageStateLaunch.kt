/*
 * Starts the play-item chain: page-store states pass through PlayerPageStateFlow and go, with a
 * PlayerPageStateBlock, to FlowCollectHelper.collectWithBlock.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.CoroutineScope

/**
 * 启动收集由页面状态映射出的播放项，并交给 [PlayerPageStateBlock] 处理。
 */
internal class PlayerPageStateLaunch(
    private val controller: SlideVideoPageController,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Both objects are created on each invoke, so repeated calls collect independently.
        FlowCollectHelper.collectWithBlock(
            flowToCollect = PlayerPageStateFlow(controller.pageStore.pageState),
            collector = PlayerPageStateBlock(controller),
        )
    }
}
