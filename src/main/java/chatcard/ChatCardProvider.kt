package chatcard

import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.chatlist.ChatMessageViewFactory
import com.alrivik.chat_native.contentview.chatlist.ChatQAInterceptor
import com.alrivik.chat_native.contentview.chatlist.SingleSessionChatListViewModel
import java.util.WeakHashMap

/**
 * The cards a chat biz adds to the chat list on top of the built-in ones: its message factories
 * (those registered after the defaults and, when priority factories are on, those registered
 * ahead of them) and its QA interceptors. This base provider adds none; a biz that has cards of
 * its own sets a subclass on its chat context ([cardProvider]).
 */
open class ChatCardProvider {

    /** Factories registered after the built-in ones. */
    open fun createFactories(listViewModel: SingleSessionChatListViewModel): List<ChatMessageViewFactory> =
        emptyList()

    /** Factories registered ahead of the built-in ones, so they are tried first. */
    open fun createPriorityFactories(listViewModel: SingleSessionChatListViewModel): List<ChatMessageViewFactory> =
        emptyList()

    /** Interceptors made once for the list and kept for every QA it binds. */
    open fun createInterceptors(listViewModel: SingleSessionChatListViewModel): List<ChatQAInterceptor> =
        emptyList()

    /** Interceptors made anew for each bind, after the list's own. */
    open fun defaultInterceptors(): List<ChatQAInterceptor> = emptyList()
}

private val defaultCardProvider = ChatCardProvider()

/** The providers set on open chat contexts; a context that is gone drops out. */
private val cardProviders = WeakHashMap<ChatContext, ChatCardProvider>()

/** The card provider of this chat; the base provider until a biz sets its own. */
var ChatContext.cardProvider: ChatCardProvider
    get() = synchronized(cardProviders) { cardProviders[this] } ?: defaultCardProvider
    set(value) {
        synchronized(cardProviders) { cardProviders[this] = value }
    }
