package app.history

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData

/**
 * A step of the editor's main history: the draft after the step and its extras — the operation's
 * description ("lastOperation") and whether the result needs the security check
 * ("needCheckSecurity", "1" or "0").
 */
data class HistoryCommand(
    private val draftData: DraftData,
    val extras: Map<String, String>?,
) : HistoryEvent2 {

    override fun getDraftData(): DraftData = draftData
}
