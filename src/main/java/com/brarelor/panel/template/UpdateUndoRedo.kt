/*
 * Refreshes the undo/redo buttons and dims the origin icon to 40% opacity when the selection is
 * empty.
 */
package com.brarelor.panel.template

suspend fun AbsFlatTemplatePanel.updateUndoRedo(intent: TemplateAction.UpdateUndoRedoUI) {
    undoRedoView.update(intent.canUndo, intent.canRedo)
    originIV.alpha = if (viewModel.isSelectionEmptyWithDefault()) {
        0.4f
    } else {
        1f
    }
}
