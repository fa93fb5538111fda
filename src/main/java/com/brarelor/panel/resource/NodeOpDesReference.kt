/*
 * Returns extractNodeOpDes as a function mapping a node to its description text.
 */
package com.brarelor.panel.resource

import ui.NodeUiWrapper

internal fun <T : Any?> FlatResourceViewModel<T>.nodeOpDesFor(): (NodeUiWrapper) -> String = this::extractNodeOpDes
