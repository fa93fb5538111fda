/*
 * Maps each item state to a triple of show-tip flag, tip text and cross-tab flag, in that order,
 * and passes it straight to the downstream collector without filtering.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

/** 从 [CloudPlayerItemState] 读 showAutoNextVideoTips/autoNextVideoTipsText/isCrossTabAutoNextTips */
class AutoTipMapCollector(
    private val downstream: FlowCollector<Triple<Boolean, String, Boolean>>,
) : FlowCollector<CloudPlayerItemState> {
    override suspend fun emit(value: CloudPlayerItemState) {
        downstream.emit(Triple(value.showAutoNextVideoTips, value.autoNextVideoTipsText, value.isCrossTabAutoNextTips))
    }
}
