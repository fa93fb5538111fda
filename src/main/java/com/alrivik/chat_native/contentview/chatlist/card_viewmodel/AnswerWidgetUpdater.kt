/*
 * Serializes the view model's QA answer attachments into a JSON list string and publishes it as
 * the card sequence state.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel

import app.qa.QcAttachment
import hg.JsonProvider
import kotlinx.serialization.builtins.ListSerializer

class AnswerWidgetUpdater(
    private val vm: MarkDownMessageViewModel,
) {
    /**
     * 运行更新器
     */
    fun run() {
        val qaAttachments = vm.chatQA.data.answers
        // A null answers list leaves the card state at its previous value.
        if(qaAttachments != null){
            vm._cardSeqState.value = JsonProvider.getJson().encodeToString(
                ListSerializer(QcAttachment.serializer()),
                qaAttachments
            )
        }
    }
}
