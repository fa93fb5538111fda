/*
 * Function object that returns a node's operation description by delegating to the view model's
 * extractNodeOpDes.
 */
package com.brarelor.panel.template

import ui.NodeUiWrapper

class ClearTemplateExtractNodeOpDes internal constructor(
    private val receiver: TemplateFlatViewModel
) : (NodeUiWrapper) -> String {
    override fun invoke(p0: NodeUiWrapper): String {
        return receiver.extractNodeOpDes(p0)
    }

}
