/*
 * Renders a node wrapper by forwarding it to doRender with the caller's history flag.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer

/**
 * renderNodeWrapper
 * KMP:渲染
 */
suspend fun ResourceViewModel<DraftLayer.DraftLayerContent>.renderNodeWrapper(
    nodeWrapper: NodeWrapper,
    shouldOptionHistory: Boolean,
) {
    // needDealView is read at call time, so each render uses the current risk state.
    doRender(
        nodeWrapper = nodeWrapper,
        shouldOptionHistory = shouldOptionHistory,
        needDealView = riskSituationState.needDealView(),
    )
}
