/*
 * A callback for RecommendItemModel with an empty invoke, so calling it changes nothing.
 */
package com.alrivik.feature.player.panel.video

import com.bririlin.kmp.kmp_clouddrive.video.model.response.RecommendItemModel
import functional.Callback2

class VideoRecommendItemCallback : Callback2<RecommendItemModel, Unit> {
    override fun invoke(model: RecommendItemModel) {
        // 默认空实现
    }
}
