/*
 * Suspending wrapper forwarding a node wrapper to the model's AI-template handling.
 */
package com.brarelor.panel.template

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper

public suspend fun handleAiTemplateDeferred(model: TemplateFlatViewModel, nodeWrapper: NodeWrapper): Unit {
    model.handleAiTemplate(nodeWrapper)
}
