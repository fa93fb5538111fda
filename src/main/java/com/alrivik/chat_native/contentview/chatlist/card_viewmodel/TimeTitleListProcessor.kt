/*
 * Adds a time title card at the head of a question's cards when the question's conversation
 * differs from that of the entry just before it in the controller's QA list and some earlier entry
 * has a service timestamp. Otherwise it removes any title already there, so titles track the
 * current list.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel

import app.chat.factory.TimeTitleFactory
import com.bririlin.qc.api.QcQAUnit
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.CardType
import com.alrivik.chat_native.contentview.chatlist.ChatListAdapterController
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatQAInterceptor
import com.alrivik.chat_native.contentview.chatlist.ChatMessageMeta

class TimeTitleListProcessor(
    private val controller: ChatListAdapterController,
    timeMinDelta: Long
) : ChatQAInterceptor() {

    override fun processInputQuestion(
        chatQAContainerVM: ChatQAContainerViewModel,
        inputQuestion: Sequence<BaseChatMessageViewModel>
    ): Sequence<BaseChatMessageViewModel> {
        val list = controller.qaList
        // Position of the preceding container; for the first entry, or one not in the list, this
        // is negative, so the loop skips and the lookup below yields null.
        val index = list.indexOf(chatQAContainerVM) - 1
        var preChatTimeST: Long? = null
        // Walks back to the nearest earlier entry with a timestamp, e.g. [A(ts), B(none), current]
        // starts at B and takes A's.
        for (i in index downTo 0) {
            val timerMills =
                list[i].chatQA.value2<QcQAUnit?>()?.serviceCreateTimestamp
            if (timerMills != null) {
                preChatTimeST = timerMills
                break
            }
        }
        val currentId = chatQAContainerVM.conversationId
        // Compared against the immediate predecessor only, not the entry whose timestamp was
        // found.
        val preId = controller.qaList.getOrNull(index)?.conversationId
        return if (preChatTimeST != null && preId != null && currentId != preId) {
            // conversation changed: prepend a time title
            val timeTitleFactory = TimeTitleFactory()
            val timeTitle = timeTitleFactory.createViewModel(
                chatQAContainerVM.chatListScope,
                chatQAContainerVM,
                ChatMessageMeta(
                    CardType.QUESTION,
                    null,
                    "_timeTitle_",
                    null,
                    System.currentTimeMillis().toString()
                ),
                chatQAContainerVM.chatQA ?: return super.processInputQuestion(
                    chatQAContainerVM,
                    inputQuestion
                )
            )
            val newList = inputQuestion.toMutableList().apply {
                // Skips the insert when the input already holds a title, so rerunning on processed
                // output adds no duplicate.
                if (none { it.meta.messageMeta.type == "_timeTitle_" }) add(0, timeTitle)
            }
            newList.asSequence()
        } else {
            val timeTitle =
                inputQuestion.find { it.meta.messageMeta.type == "_timeTitle_" }
            if (timeTitle != null) {
                val newList = inputQuestion.toMutableList().apply {
                    remove(timeTitle)
                }
                newList.asSequence()
            } else {
                super.processInputQuestion(chatQAContainerVM, inputQuestion)
            }
        }
    }

}
