/*
 * Publishes the current QA unit's answers on the card sequence flow as a JSON-encoded list of chat
 * messages.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel

import com.bririlin.qc.api.QcQAUnit
import kotlinx.serialization.builtins.ListSerializer
import mi.JsonCodec
import app.chat.model.ChatMessage

/**
 * 更新回答卡片
 */
class UpdateAnswerWidgetTask(
    private val viewModel: MarkDownMessageViewModel
) {
    fun run() {
        // chatQA must hold a QcQAUnit when run is called, or the cast fails.
        val unit = viewModel.chatQA.value as QcQAUnit
        // If answers is null, the flow keeps its previous value.
        unit.answers?.let {
            viewModel.cardSeqStateFlow.value = JsonCodec.json()
                .encodeToString(ListSerializer(ChatMessage.serializer()), it)
        }
    }
}
