package app.history;

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData;

/**
 * One entry of an editor history: the draft as it stood after that step. Undo and redo put the
 * draft of the entry they move to back on the canvas.
 */
public interface HistoryEvent2 {
    DraftData getDraftData();
}
