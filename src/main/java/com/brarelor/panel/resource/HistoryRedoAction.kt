/*
 * Handles a redo event: refreshes node items from the current history, then emits the record
 * without an undo record.
 */
package com.brarelor.panel.resource

import app.history.HistoryEvent
import app.history.UndoRecord
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerContent

suspend fun FlatResourceViewModel<DraftLayerContent>.onHistoryRedo(history: HistoryEvent<UndoRecord>) {
    nodeItemFlow(currentHistory)
    emitHistoryRecord(history, null)
}
