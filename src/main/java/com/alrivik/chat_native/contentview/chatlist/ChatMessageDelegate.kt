package com.alrivik.chat_native.contentview.chatlist

/**
 * Subclasses reach their message through messageVM, fixed at construction.
 *
 * The message view model hands every change of its message to its delegates through these hooks;
 * a delegate overrides the ones it follows. A replaced message widget also reaches
 * [onMessageUpdated], the name the bar controllers override.
 */
abstract class ChatMessageDelegate(
    protected val messageVM: BaseChatMessageViewModel
) {

    open fun onMessageWidgetChanged(
        prevMessage: ChatMessage?,
        currentMessage: ChatMessage,
        widgetChangeType: Int
    ) {
        onMessageUpdated(prevMessage, currentMessage, widgetChangeType)
    }

    open fun onMessageUpdated(
        oldMessage: ChatReplyState?,
        newMessage: ChatReplyState,
        updateFlag: Int
    ) {
    }

    open fun onMessageStatusChanged(prevData: MessageData2?, currentData: MessageData2?) {
    }

    open fun onAnswerChanged(oldAnswer: ChatAnswer?, newAnswer: ChatAnswer?) {
    }
}
