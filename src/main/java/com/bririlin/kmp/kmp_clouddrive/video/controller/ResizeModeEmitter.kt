/*
 * Applies a resize mode to the controller's panel view for each (resizeMode, transformInfo) pair
 * it receives, the shape of value ResizeModeFlow produces.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerTransformInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import com.bririlin.kmp.kmp_clouddrive.video.model.defaultPlayerTransformInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * transformInfo 为默认值时把 resizeMode 设给面板，否则设为 ResizeMode.R_0。
 */
internal class ResizeModeEmitter(
    private val controller: MorePanelController
) : FlowCollector<Pair<ResizeMode, PlayerTransformInfo>> {
    override suspend fun emit(value: Pair<ResizeMode, PlayerTransformInfo>) {
        val resizeMode = value.first
        val transformInfo = value.second
        // Equality with defaultPlayerTransformInfo decides the mode: a pair (m, default) sets m,
        // while any other transform sets R_0 whatever m is.
        if (transformInfo == defaultPlayerTransformInfo) {
            // A null panelView makes either branch do nothing.
            controller.panelView?.setResizeMode(resizeMode)
        } else {
            controller.panelView?.setResizeMode(ResizeMode.R_0)
        }
    }
}
