/*
 * Supplies the chat list with the view and view model pair for audit-error messages. createView
 * builds an AuditErrorMessageView, and createViewModel wraps the message meta in a context with
 * the handler type and a default config. accepts returns true for any meta, so it adds no check of
 * its own.
 */
package app.chat.factory

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatListConfigProvider
import com.alrivik.chat_native.contentview.chatlist.ChatMessageHandler
import com.alrivik.chat_native.contentview.chatlist.ChatMessageContext
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract
import com.alrivik.chat_native.contentview.chatlist.ChatMessageMeta
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.AuditErrorViewModel
import com.alrivik.chat_native.contentview.chatlist.chat_message_view.AuditErrorMessageView
import com.alrivik.chat_native.contentview.chatlist.chat_message_view_factory.ChatQAItemDef
import kotlinx.coroutines.CoroutineScope

class AuditErrorMessageFactory(type: Int) : ChatMessageHandler(type) {
    override fun createView(context: Context, lifecycle: Lifecycle?): BaseChatMessageView<*> {
        return AuditErrorMessageView(context, lifecycle)
    }

    override fun createViewModel(
        scope: CoroutineScope,
        model: ChatQAContainerViewModel,
        messageMeta: ChatMessageMeta,
        chatQA: ChatListViewModelContract
    ): BaseChatMessageViewModel {
        // type is the value given to the constructor and passed to ChatMessageHandler.
        // createDefaultConfig is called once for each view model built here.
        return AuditErrorViewModel(
            scope, model, ChatMessageContext(
                type, messageMeta, ChatListConfigProvider.createDefaultConfig()
            ), chatQA
        )
    }

    /**
     * The key list comes from the ChatQAItemDef entry for this factory, not from the type given to
     * the constructor.
     */
    override fun getSupportedKeys(): List<String> {
        return ChatQAItemDef.AuditErrorMessageFactory.supportMessageList
    }

    override fun accepts(messageMeta: ChatMessageMeta): Boolean = true
}
