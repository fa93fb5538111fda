/*
 * Re-renders from the current top record after an undo, then restores selection using both the
 * event and the undone record.
 */
package com.brarelor.panel.resource

import app.history.HistoryEvent
import app.history.UndoRecord
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer

suspend fun onHistoryUndo(model: ResourceViewModel<DraftLayer.DraftContent>, history: HistoryEvent<UndoRecord>, undoRecord: UndoRecord) {
    val topRecord = model.getCurrentRecord()
    model.runRenderByHistory(topRecord)
    model.restoreSelectStatusFromUndoRedo(history, undoRecord)
}
