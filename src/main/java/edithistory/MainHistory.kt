package edithistory

import app.history.DraftHost
import app.history.EditorSession
import app.history.HistoryCommand
import app.history.HistoryListener
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftImageRef
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import result.Result2

/**
 * The editor's main history over its open draft: it starts at the draft as opened, the panels push
 * their steps, and undo/redo save the draft of the step they move to as the draft's current data.
 */
class MainHistory(
    private val draftHandle: DraftSession,
    listener: HistoryListener<HistoryCommand>,
) : EditorSession<HistoryCommand>(HistoryCommand(draftHandle.getCurrentDraftData(), null), listener), DraftHost {

    override fun currentDraft(): DraftData? = getCurrentDraft()

    /** Whether a step was made since the draft was opened. */
    fun hasHistory(): Boolean = canUndo()

    /** The step now shown. */
    fun currentCommand(): HistoryCommand? = current()

    /** Where the image of the step now shown is. */
    fun getEntry(): Result2<DraftImageRef> =
        draftHandle.resolveImageRef(getCurrentDraft() ?: draftHandle.getCurrentDraftData())

    override fun undo() {
        super.undo()
        getCurrentDraft()?.let { draftHandle.updateDraftData(it) }
    }

    override fun redo() {
        super.redo()
        getCurrentDraft()?.let { draftHandle.updateDraftData(it) }
    }
}
