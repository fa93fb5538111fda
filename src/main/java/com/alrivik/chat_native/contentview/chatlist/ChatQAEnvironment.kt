package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.ChatContentModel
import kotlinx.coroutines.CoroutineScope

/**
 * The environment a QA container and its message view models live in: the chat's context, the
 * root content model and the scope of the chat list.
 */
class ChatQAEnvironment(
    val chatContext: ChatContext,
    val parentRoot: ChatContentModel,
    val chatListScope: CoroutineScope,
)
