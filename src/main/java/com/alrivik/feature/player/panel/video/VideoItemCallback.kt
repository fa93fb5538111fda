/*
 * A callback for RecommendExposureEvent whose invoke ignores the event and does nothing.
 */
package com.alrivik.feature.player.panel.video

import functional.Callback2
import player.recommend.RecommendExposureEvent

class VideoItemCallback : Callback2<RecommendExposureEvent, Unit> {

    override fun invoke(model: RecommendExposureEvent) {
        // 默认空实现
    }
}
