package com.brarelor.panel.resource

import ui.NodeUIWrapper

/**
 * Lets node keys be passed as a plain function value; the key is the model's operation
 * description.
 */
class NodeKeyFunction(
    private val receiver: ResourceViewModel<*>
) : (NodeUIWrapper) -> String {
    override fun invoke(node: NodeUIWrapper): String {
        return receiver.extractNodeOpDes(node)
    }
}
