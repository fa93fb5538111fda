/*
 * Undo renders the view again from the record returned by getCurrentRecord.
 */
package com.brarelor.panel.text

internal suspend fun TextPanelViewModel.onHistoryUndoBody() {
    val historyRecord = getCurrentRecord()
    runRenderByHistory(historyRecord)
}
