/*
 * Defines the contract for a chat edit mode: callers add items carrying question and answer ids,
 * titles and labels, then select, clear or remove them and ask whether deletion is possible.
 * Progress is published through eventFlow as one of the EditEvent subclasses.
 */
package com.alrivik.chat_native.edit

import app.chat.model.QcQuestion
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

interface ChatEditor {

    fun isEditMode(): Boolean

    fun getItems(): List<EditItem>

    fun addEditItem(
        questionId: String,
        qaId: String,
        title: String?,
        subTitle: String?,
        extra: String?,
        labels: List<QcQuestion>?
    )

    fun setTitle(title: String?)
    fun removeItem(item: EditItem)

    fun reset()

    /**
     * StateFlow drops a value equal to the current one, and these plain classes compare by
     * identity, so setting the shared SELECT_ALL or CANCEL instance twice in a row emits once,
     * while a new instance emits again; null may also appear besides EditEventIdle.
     */
    val eventFlow: StateFlow<EditEvent?>

    fun selectAll()

    sealed class EditEvent {
        class EditEventIdle : EditEvent()
        class EditEventSelectAll : EditEvent() {
            companion object {
                val SELECT_ALL = EditEventSelectAll()
            }
        }

        class EditEventCancel : EditEvent() {
            companion object {
                val CANCEL = EditEventCancel()
            }
        }

        // questionId is only checked, not kept
        class EditTarget(
            questionId: String,
            val qaId: String,
            val title: String?,
            val subtitle: String?,
            val extra: String?,
            val labels: List<QcQuestion>?
        ) : EditEvent()
    }

    fun clearSelection()

    suspend fun countSelected(collector: FlowCollector<Int>)

    fun canDelete(): Boolean

    fun hasSelection(): Boolean

    fun isAllSelected(): Boolean
}
