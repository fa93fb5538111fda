package com.brarelor.panel.template

import com.brarelor.panel.resource.model.NodeUIWrapper

/**
 * A function object that forwards each node to extractNodeOpDes on the given view model.
 */
class ClearTemplateExtractNodeOpDes internal constructor(
    private val receiver: TemplateFlatViewModel
) : (NodeUIWrapper) -> String {
    override fun invoke(p0: NodeUIWrapper): String {
        return receiver.extractNodeOpDes(p0)
    }

}
