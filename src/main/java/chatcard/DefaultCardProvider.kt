package chatcard

import com.alrivik.chat_native.contentview.chatlist.ChatQAInterceptor

/**
 * The interceptor every QA of the chat list is bound with first: it keeps each stage as the
 * base interceptor leaves it, so the built-in cards show as they are; the biz's own interceptors
 * from [ChatCardProvider.defaultInterceptors] follow it.
 */
class DefaultCardProvider : ChatQAInterceptor()
