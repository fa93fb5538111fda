/*
 * Adapts a resource view model into a node-to-string function by delegating to extractNodeOpDes.
 */
package com.brarelor.panel.resource

import ui.NodeUiWrapper

class NodeKeyFunction(
    private val receiver: ResourceViewModel<*>
) : (NodeUiWrapper) -> String {
    override fun invoke(node: NodeUiWrapper): String {
        return receiver.extractNodeOpDes(node)
    }
}
