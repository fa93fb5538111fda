package app.history

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData

/**
 * The editor's main history as the panels see it: the draft now shown, a new step pushed by a
 * panel, and undo/redo over those steps.
 */
interface DraftHost {

    /** The draft of the step now shown, or null. */
    fun currentDraft(): DraftData?

    /** Records a panel's step; it becomes the one shown. */
    fun push(entry: HistoryCommand)

    fun canUndo(): Boolean

    fun canRedo(): Boolean

    fun undo()

    fun redo()
}
