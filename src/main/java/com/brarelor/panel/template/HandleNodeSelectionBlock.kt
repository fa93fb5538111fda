/*
 * Sends a selection intent for a non-null node whose style check returns false, and marks it
 * selected when the operation flag is set.
 */
package com.brarelor.panel.template

import ui.NodeUiWrapper
import validation.StyleValidator

public suspend fun handleNodeSelectionBlock(
    nodeUIWrapper: NodeUiWrapper?,
    model: TemplateFlatViewModel,
    operation: Boolean,
): Unit {
    if (nodeUIWrapper != null && !StyleValidator.instance.check(nodeUIWrapper)) {
        model.sendIntent(TemplateAction.SelectThirdEvent(nodeUIWrapper))
        if (operation) {
            model.markSelected(nodeUIWrapper)
        }
    }
}
