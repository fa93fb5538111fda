/*
 * Wraps a ResourceViewModel as a NodeUiWrapper-to-String function that returns extractNodeOpDes
 * for each node.
 */
package com.brarelor.panel.resource

import ui.NodeUiWrapper

private class RecordOpDesNodeKey(val receiver: ResourceViewModel<*>) : (NodeUiWrapper) -> String {
    override fun invoke(p1: NodeUiWrapper): String {
        return receiver.extractNodeOpDes(p1)
    }

}
