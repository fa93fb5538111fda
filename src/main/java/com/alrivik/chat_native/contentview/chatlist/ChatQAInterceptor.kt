/*
 * Base hooks for the chat question-and-answer flow. Each open method does nothing or returns its
 * input unchanged, so a subclass overrides only the steps it needs and inherits pass-through for
 * the rest.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.bririlin.qc.api.QcQAUnit
import app.chat.model.QcQuestion

abstract class ChatQAInterceptor {
    open fun onBind(chatQAContainerVM: ChatQAContainerViewModel) {}
    open fun processInputQuestion(chatQAContainerVM: ChatQAContainerViewModel, inputQuestion: Sequence<BaseChatMessageViewModel>): Sequence<BaseChatMessageViewModel> {
        return inputQuestion
    }
    open fun processAnswer(answer: BaseChatMessageViewModel, chatAnswer: ChatAnswer?): ChatAnswer? {
        return chatAnswer
    }
    open fun onCaptureAnswerWidget(chatQAContainerVM: ChatQAContainerViewModel, capture: QcQAUnit, answerWidget: ChatMessage) {}
    open fun processQuestion(question: QcQuestion, answer: ChatAnswer?) : ChatAnswer? {
        return answer
    }
}
