/*
 * Enables the view models of the answer widget and every other widget only while editing is idle,
 * and disables them for any other edit state.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel

import com.alrivik.chat_native.edit.EditController.EditState
import kotlinx.coroutines.flow.FlowCollector

class EditStateCollector(
    private val model: MarkDownMessageViewModel
) : FlowCollector<EditState> {
    override suspend fun emit(value: EditState) {
        val idle = value == EditState.IdleState
        model.answerWidget.setAllViewModelsEnabled(idle)
        model.widgets.forEach { it.setAllViewModelsEnabled(idle) }
    }
}
