/*
 * Restores the view model from its own history, then selects the list node whose template id
 * equals that of the event's current record.
 */
package com.brarelor.panel.template

import app.history.HistoryEvent
import app.history.HistoryRecord

internal suspend fun redoHistorySelection(
    viewModel: TemplateFlatViewModel,
    history: HistoryEvent<HistoryRecord>
) {
    val historyManager = viewModel.history
    viewModel.restoreHistory(historyManager)
    val redoRecord = history.currentRecord
    val nodeWrapper = viewModel.nodeUiWrappers.find {
        it.nodeWrapper.templateId == redoRecord?.templateId
    }
    // Without a match, the current selection is left as it is.
    if (nodeWrapper != null) {
        viewModel.selectNode(nodeWrapper, false)
    }
}
