package app.history

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData

/**
 * A step of a resource panel's history: the draft after the step, the layer the panel edits
 * (layerKey) and the panel's own content for that layer (its payload, such as the layer it
 * rendered), or null for the panel's starting state.
 */
data class UndoRecord(
    private val draftData: DraftData,
    val layerKey: String?,
    val content: Any?,
) : HistoryEvent2 {

    override fun getDraftData(): DraftData = draftData

    /** The panel's content of this step. */
    fun payload(): Any? = content
}
