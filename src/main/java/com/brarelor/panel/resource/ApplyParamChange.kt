/*
 * Forwards a node wrapper and its stop-tracking flag unchanged to the panel's view model.
 */
package com.brarelor.panel.resource

import ui.NodeUiWrapper

internal suspend fun <T> FlatResourcePanel<T>.applyParamChange(
    nodeUIWrapper: NodeUiWrapper,
    isStopTracked: Boolean
) {
    viewModel.applyNodeWrapper(
        nodeUIWrapper,
        isStopTracked,
    )
}
