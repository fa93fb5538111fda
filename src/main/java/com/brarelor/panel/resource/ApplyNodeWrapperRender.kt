/*
 * Renders a node wrapper through the editor's render handler and optionally commits the result, or
 * runs a render step followed by recording its operation.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper

internal suspend fun renderNodeWrapperForViewModel(
    viewModel: OldResourceViewModel,
    nodeWrapper: NodeWrapper,
    shouldAddCommit: Boolean,
) {
    val nodeRenderHandler = viewModel.editorContext.renderHandler
    val renderResult = nodeRenderHandler.renderNodeWrapper(nodeWrapper)
    // A non-null result is dropped unless the caller asks for a commit.
    if (renderResult != null && shouldAddCommit) {
        viewModel.editHistory.value?.addCommit(renderResult)
    }
}

private suspend fun applyNodeWrapperRender(
    render: suspend () -> Unit,
    recordOpDes: () -> Unit
) {
    render()
    recordOpDes()
}

