/*
 * Adapts a ResourceViewModel into a function mapping each NodeUiWrapper to its extractNodeOpDes
 * string.
 */
package com.brarelor.panel.resource

import ui.NodeUiWrapper

private class ApplyNodeWrapperNodeKey(val receiver: ResourceViewModel<*>) : (NodeUiWrapper) -> String {
    override fun invoke(p1: NodeUiWrapper): String {
        return receiver.extractNodeOpDes(p1)
    }

}
