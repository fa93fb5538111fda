/*
 * Hands message status completion straight to the base controller, adding no behavior of its own.
 */
package com.alrivik.chat_native.contentview.chatlist

class MessageUpdateViewModel(chatListViewModel: BaseChatMessageViewModel) : BaseQuestionBarController(chatListViewModel) {

    override fun completeMessageStatus(oldMessage: ChatMessage?, new: ChatMessage, status: Int) {
        super.completeMessageStatus(oldMessage, new, status)
    }
}
