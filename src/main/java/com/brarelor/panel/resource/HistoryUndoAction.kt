/*
 * Handles an undo event the same way as redo, but passes the given undo record along to the
 * emitted history record.
 */
package com.brarelor.panel.resource

import app.history.HistoryEvent
import app.history.UndoRecord
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerContent

suspend fun FlatResourceViewModel<DraftLayerContent>.onHistoryUndo(history: HistoryEvent<UndoRecord>, undoRecord: UndoRecord) {
    nodeItemFlow(currentHistory)
    emitHistoryRecord(history, undoRecord)
}
