/*
 * A callback for RecommendItemModel that ignores its argument, so invoking it has no effect.
 */
package com.alrivik.feature.player.panel.video

import com.bririlin.kmp.kmp_clouddrive.video.model.response.RecommendItemModel
import functional.Callback2

class VerticalListRecommendItemCallback : Callback2<RecommendItemModel, Unit> {
    override fun invoke(p1: RecommendItemModel) {
        // 默认空实现
    }
}
