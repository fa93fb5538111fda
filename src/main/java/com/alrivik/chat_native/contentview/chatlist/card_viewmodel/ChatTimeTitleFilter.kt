/*
 * Intercepts the messages of a QA container before display and adds or removes a time-title
 * message at the head of the list. It looks up the container's position in the controller's
 * ordered QA list and searches earlier QAs for a service creation timestamp. A time title is
 * inserted only when such a timestamp exists and the previous QA has a different id. Otherwise any
 * existing time title is stripped, and with none present the input goes to the base interceptor.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel

import com.bririlin.qc.api.QcQAUnit
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.CardType
import com.alrivik.chat_native.contentview.chatlist.ChatListAdapterController
import com.alrivik.chat_native.contentview.chatlist.ChatMessageMeta
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatQAInterceptor
import app.chat.factory.TimeTitleFactory

class ChatTimeTitleFilter(
    private val controller: ChatListAdapterController,
    timestamp: Long
) : ChatQAInterceptor() {
    override fun processInputQuestion(
        chatQAContainerVM: ChatQAContainerViewModel,
        inputQuestion: Sequence<BaseChatMessageViewModel>
    ): Sequence<BaseChatMessageViewModel> {
        //控制器中储存了问答容器的顺序；增加挂载前置缺失的Message
        val chatQAList = controller.getQaList()
        // For the list [A, B, C] and container C, preIndex is 1 and indexes 1 then 0 are searched;
        // when the container is first or missing, preIndex is negative, the range is empty and no
        // title is added.
        val preIndex = chatQAList.indexOf(chatQAContainerVM) - 1
        // Search backwards for the closest earlier QA that has a service timestamp
        val serviceCreateTimestamp = (preIndex downTo 0)
            .firstNotNullOfOrNull {
                (chatQAList[it].getCurrentChatQA()?.data as QcQAUnit?)?.serviceCreateTimestamp
            }
        val qaId = chatQAContainerVM.getCurrentQaId()
        // preQaId is null when preIndex is outside the list, which also sends control to the
        // removal branch.
        val preQaId = controller.getQaList().getOrNull(preIndex)?.getCurrentQaId()

        return if (serviceCreateTimestamp != null && preQaId != null && qaId != preQaId) {
            // If the container has no current chat QA, the whole method returns the base
            // interceptor's result instead of building a title.
            val timeTitle = TimeTitleFactory().createViewModel(
                chatQAContainerVM.chatListScope,
                chatQAContainerVM,
                ChatMessageMeta(
                    CardType.QUESTION,
                    null,
                    "_timeTitle_",
                    null,
                    System.currentTimeMillis().toString()
                ),
                chatQAContainerVM.getCurrentChatQA() ?: return super.processInputQuestion(chatQAContainerVM, inputQuestion)
            )
            val list = inputQuestion.toMutableList()
            // The title is prepended only when no message of type "_timeTitle_" is already
            // present, so repeated passes don't stack titles.
            if (list.none { it.meta.messageMeta.type == "_timeTitle_" }) list.add(0, timeTitle)
            list.asSequence()
        } else {
            // Only the first time-title message found is removed.
            val timeTitle =
                inputQuestion.firstOrNull { it.meta.messageMeta.type == "_timeTitle_" }
            if (timeTitle != null) {
                val list = inputQuestion.toMutableList()
                list.remove(timeTitle)
                list.asSequence()
            } else {
                super.processInputQuestion(chatQAContainerVM, inputQuestion)
            }
        }
    }
}
