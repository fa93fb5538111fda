/*
 * Renders a new NodeWrapper through the panel's node renderer, with history display switched off.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper

private suspend fun ResourceViewModel<*>.addParentHistoryAction() {
    val nodeWrapper = NodeWrapper()
    doRender(
        nodeWrapper = nodeWrapper, showHistory = false, renderer = panelContext.nodeRenderer
    )
}
