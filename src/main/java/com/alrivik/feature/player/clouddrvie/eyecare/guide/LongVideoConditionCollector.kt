/*
 * Maps each page/item state pair to whether the long-video guide should apply. It requires the app
 * in the foreground, full screen, and enough playback left, and passes the Boolean downstream.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.guide

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareGuideTechnicalConfig
import kotlinx.coroutines.flow.FlowCollector

internal class LongVideoConditionCollector<T>(
    private val downstream: FlowCollector<Boolean>,
    private val config: EyeCareGuideTechnicalConfig,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Unchecked cast. Any value that is not such a Pair throws ClassCastException here.
        val (pageState, itemState) = value as Pair<CloudPlayerPageState, CloudPlayerItemState>
        val fullScreen = pageState.displayStatus is DisplayStatus.FullScreen
        // Example: a 3,600,000 ms duration at position 1,800,000 leaves 1,800,000. With 20 minutes
        // configured, the 1,200,000 ms bar is met, so true is emitted.
        val remaining = itemState.curDuration.toLong() - itemState.getEffectivePlayPosition()
        downstream.emit(pageState.isAppForeground && fullScreen && remaining >= config.longVideoRemainingMinutes * 60_000L)
    }
}
