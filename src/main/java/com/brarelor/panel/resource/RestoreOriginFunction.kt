/*
 * Wraps the view model's extractNodeOpDes as a function from node wrapper to string.
 */
package com.brarelor.panel.resource

import ui.NodeUiWrapper

class RestoreOriginFunction(private val viewModel: FlatResourceViewModel<*>) : (NodeUiWrapper) -> String {
    override fun invoke(p1: NodeUiWrapper): String {
        return viewModel.extractNodeOpDes(p1)
    }
}
