/*
 * Supplies the item lists that a single-session chat list is built from, in header, placeholder,
 * answer and footer groups. Every group except answers comes back empty, and none of the methods
 * read the vm argument.
 */
package chat.list.support

import app.chat.factory.DebugMessageFactory
import com.alrivik.chat_native.contentview.chatlist.ChatMessageHandler
import com.alrivik.chat_native.contentview.chatlist.ChatQAInterceptor
import com.alrivik.chat_native.contentview.chatlist.SingleSessionChatListViewModel
import com.alrivik.chat_native.contentview.chatlist.chat_message_view_factory.ChatQAItemDef

class ChatListItemFactory {
    fun createHeaderItems(
        vm: SingleSessionChatListViewModel
    ): List<ChatQAInterceptor> {
        return emptyList()
    }

    fun createPlaceholderItems(): List<ChatQAInterceptor> {
        return emptyList()
    }

    fun createAnswerItems(vm: SingleSessionChatListViewModel): List<ChatMessageHandler> {
        // The enum's ordinal is passed, not the constant itself, so reordering ChatQAItemDef
        // changes the value this factory receives.
        return listOf(
            DebugMessageFactory(ChatQAItemDef.DebugAnswerFactory.ordinal),
        )
    }

    fun createFooterItems(vm: SingleSessionChatListViewModel): List<ChatMessageHandler> {
        return listOf(

        )
    }

}
