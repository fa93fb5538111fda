package app.history

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData

/**
 * The editor's main history as the panels see it: the step now shown and its draft, a new step
 * pushed by a panel, and undo/redo over those steps.
 */
interface DraftHost : HistoryEvent<HistoryCommand> {

    /** The draft of the step now shown, or null. */
    fun currentDraft(): DraftData?

    /** Records a panel's step; it becomes the one shown. */
    fun push(entry: HistoryCommand)

    fun undo()

    fun redo()
}
