/*
 * A callback for RecommendItemModel whose invoke does nothing, so calling it has no effect.
 */
package com.alrivik.feature.player.panel.video

import com.bririlin.kmp.kmp_clouddrive.video.model.response.RecommendItemModel
import functional.Callback2

class GridRecommendItemCallback : Callback2<RecommendItemModel, Unit> {

    override fun invoke(model: RecommendItemModel) {
        // 默认空实现
    }

}
