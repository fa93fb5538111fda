package edithistory

import app.history.DraftHost
import app.history.EditorSession
import app.history.HistoryCommand
import app.history.HistoryListener
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData

/**
 * The editor's main history over its open draft: it starts at the draft as opened, the panels push
 * their steps, and undo/redo save the draft of the step they move to as the draft's current data.
 */
class MainHistory(
    private val draftHandle: DraftSession,
    listener: HistoryListener<HistoryCommand>,
) : EditorSession<HistoryCommand>(HistoryCommand(draftHandle.getCurrentDraftData(), null), listener), DraftHost {

    override fun currentDraft(): DraftData? = getCurrentDraft()

    override fun undo() {
        super.undo()
        getCurrentDraft()?.let { draftHandle.updateDraftData(it) }
    }

    override fun redo() {
        super.redo()
        getCurrentDraft()?.let { draftHandle.updateDraftData(it) }
    }
}
