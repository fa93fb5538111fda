/*
 * Collects PlayInfo values for a PlayerBottomLeftToastElementView. It holds the view so that each
 * emit can reach the view's item store.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集 PlayInfo 的变化
 */
internal class TrialPlayInfoCollector(
    private val view: PlayerBottomLeftToastElementView
) : FlowCollector<PlayInfo> {
    override suspend fun emit(value: PlayInfo) {
        // 仅读取 itemStore，不做其他处理
        view.itemStore
    }
}
