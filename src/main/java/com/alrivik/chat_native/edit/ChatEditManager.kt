package com.alrivik.chat_native.edit

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The edit state of a chat window: idle, editing a sent question (the next input rewrites that
 * round), or picking rounds to select or share. Picked rounds are kept by request id in the order
 * they were picked.
 */
class ChatEditManager {

    sealed class EditState {
        object Idle : EditState()

        /** The question of round [qaId] is being rewritten. */
        class Editing(private val qaId: String) : EditState() {
            fun getQaId(): String = qaId
        }

        /** Rounds are being picked; [share] tells a share pick from a plain selection. */
        class Selecting(val share: Boolean) : EditState()
    }

    private val state = MutableStateFlow<EditState>(EditState.Idle)
    private val selections = LinkedHashMap<String, EditSelection>()

    @get:JvmName("editStateFlow")
    val editState: StateFlow<EditState> = state.asStateFlow()

    fun getEditState(): StateFlow<EditState> = editState

    /** The question of round [qaId] is to be rewritten by the next input. */
    fun enterEditMode(qaId: String) {
        state.value = EditState.Editing(qaId)
    }

    /** Starts picking rounds, to share them when [share] is true. */
    fun enterSelectMode(share: Boolean) {
        selections.clear()
        state.value = EditState.Selecting(share)
    }

    /** Back to idle; any picked rounds are dropped. */
    fun exitEditMode() {
        selections.clear()
        state.value = EditState.Idle
    }

    fun isEditing(): Boolean = state.value is EditState.Editing

    fun isSelectMode(): Boolean = (state.value as? EditState.Selecting)?.share == false

    fun isShareMode(): Boolean = (state.value as? EditState.Selecting)?.share == true

    /** Picks a round; a selection without a request id is ignored. */
    fun select(selection: EditSelection) {
        val id = selection.requestId ?: return
        selections[id] = selection
    }

    fun unselect(requestId: String?) {
        if (requestId != null) {
            selections.remove(requestId)
        }
    }

    /** The picked rounds, in the order they were picked. */
    fun getSelections(): List<EditSelection> = selections.values.toList()
}
