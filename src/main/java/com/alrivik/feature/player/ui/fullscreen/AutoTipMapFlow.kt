/*
 * Each collect subscribes to the upstream item-state flow again and wraps the caller's collector,
 * so every upstream value arrives as a triple in the same order.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 自动下一集提示：三字段取自 [CloudPlayerItemState]。
 */
class AutoTipMapFlow(private val upstream: Flow<CloudPlayerItemState>) : Flow<Triple<Boolean, String, Boolean>> {
    override suspend fun collect(collector: FlowCollector<Triple<Boolean, String, Boolean>>) {
        upstream.collect(AutoTipMapCollector(collector))
    }
}
