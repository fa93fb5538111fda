/*
 * Clears the effect of one node through the editor's render handler and records any returned
 * result in the edit history.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper

internal suspend fun clearEffectForNodeWrapper(
    viewModel: OldResourceViewModel,
    nodeWrapper: NodeWrapper,
) {
    val nodeRenderHandler = viewModel.editorContext.renderHandler
    val clearEffectResult = nodeRenderHandler.clearEffectByNodeKey(nodeWrapper.nodeKey)
    if (clearEffectResult != null) {
        // Nothing is recorded when the render handler returns null or no edit history is present.
        viewModel.editHistory.value?.addCommit(clearEffectResult)
    }
}
