package com.alrivik.chat_native.contentview.chatlist.card_viewmodel

import com.alrivik.chat.trace.TraceLogger
import com.alrivik.chat_native.edit.ChatEditor
import kotlinx.coroutines.flow.FlowCollector

abstract class MarkDownMessageViewModel() {

    internal class TypewriterStateCollector<T>(private val model: MarkDownMessageViewModel) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            // Unchecked cast: any value that is not a WriterState throws.
            val state = value as WriterState
            TraceLogger.info("MarkDownMessageViewModel","typewriterState changed: $state")
            // Runs on every complete state received, not only the first.
            if(state.isComplete()){
                model.onMarkdownTypewriterComplete()
            }
        }
    }

    internal class EditStateCollector<T>(private val model: MarkDownMessageViewModel) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            val state = value as ChatEditor.EditEvent
            // Only select-all enables the view models. Every other edit event disables them.
            val isEnable = (state == ChatEditor.EditEvent.EditEventSelectAll.SELECT_ALL)
            model.answerWidget.setAllViewModelsEnabled(isEnable)
            // Extra widgets get the same flag as the answer widget.
            model.widgets.forEach { widget -> widget.setAllViewModelsEnabled(isEnable) }
        }
    }
}
