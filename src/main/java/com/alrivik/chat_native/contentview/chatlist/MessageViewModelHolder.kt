/*
 * Base for holders that give subclasses one message view model.
 */
package com.alrivik.chat_native.contentview.chatlist

abstract class MessageViewModelHolder(protected val messageVM: BaseChatMessageViewModel)
