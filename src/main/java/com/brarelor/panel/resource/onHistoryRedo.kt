/*
 * Replays the record now on top of the history, then restores selection from the redo event with
 * no undo record.
 */
package com.brarelor.panel.resource

import app.history.HistoryEvent
import app.history.UndoRecord
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer

suspend fun onHistoryRedo(model: ResourceViewModel<DraftLayer.DraftContent>, history: HistoryEvent<UndoRecord>) {
    val topRecord = model.getCurrentRecord()
    model.runRenderByHistory(topRecord)
    model.restoreSelectStatusFromUndoRedo(history, null)
}
