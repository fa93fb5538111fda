/*
 * Each collect subscribes to the upstream page-state flow again and feeds every value through a
 * mapping collector, so emissions keep upstream order and count.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 屏幕方向 + 全屏下倍速锁定是否可用。
 */
class OrientationMapFlow(private val upstream: Flow<CloudPlayerPageState>) : Flow<Pair<ScreenOrientation, Boolean>> {
    override suspend fun collect(collector: FlowCollector<Pair<ScreenOrientation, Boolean>>) {
        upstream.collect(OrientationMapCollector(collector))
    }
}
