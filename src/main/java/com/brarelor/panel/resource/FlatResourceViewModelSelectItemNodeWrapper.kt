/*
 * Emits a node wrapper on itemChannel and then marks it selected, doing nothing when it is null or
 * already selected.
 */
package com.brarelor.panel.resource

import ui.NodeUiWrapper
import node.NodeUiWrapperUtils

private suspend fun FlatResourceViewModel<*>.selectItemNodeWrapper(nodeUIWrapper: NodeUiWrapper?) {
    if (nodeUIWrapper == null || NodeUiWrapperUtils.isSelected(nodeUIWrapper)) return
    itemChannel.emit(nodeUIWrapper)
    applyNodeSelection(nodeUIWrapper, true)
}
