package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.chat_native.edit.EditController
import kotlinx.coroutines.flow.FlowCollector

/** Leaves selection mode on every QA container once editing goes idle. */
internal class EditStateCollector<T>(
    private val model: SingleSessionChatListViewModel
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val state = value as EditController.EditState
        // Only the idle state clears selection; other states leave it as is.
        if (state == EditController.EditState.IdleState) {
            model.qaViewModels.forEach { it.setSelected(false) }
        }
    }
}
