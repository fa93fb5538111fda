/*
 * Mirrors the redo sync, except that the record being undone is passed into restoreHistory; it
 * then selects the node matching the event's current record by template id.
 */
package com.brarelor.panel.template

import app.history.HistoryEvent
import app.history.HistoryRecord

internal suspend fun undoHistorySelection(
    viewModel: TemplateFlatViewModel,
    undoRecord: HistoryRecord?,
    history: HistoryEvent<HistoryRecord>
) {
    val historyManager = viewModel.history
    viewModel.restoreHistory(historyManager, undoRecord)
    val revertRecord = history.currentRecord
    val nodeWrapper = viewModel.nodeUiWrappers.find {
        it.nodeWrapper.templateId == revertRecord?.templateId
    }
    // No match leaves the selection unchanged.
    if (nodeWrapper != null) {
        viewModel.selectNode(nodeWrapper, false)
    }
}
