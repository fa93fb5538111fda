/*
 * Pairs a CommandTextMessageView with a ReportableMessageViewModel for command-text messages.
 * Unlike the audit-error and debug factories, it builds the context with a plain
 * ChatMessageConfig() rather than the default config. It accepts only metas whose cardType is
 * QUESTION.
 */
package app.chat.factory

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.CardType
import com.alrivik.chat_native.contentview.chatlist.ChatMessageConfig
import com.alrivik.chat_native.contentview.chatlist.ChatMessageHandler
import com.alrivik.chat_native.contentview.chatlist.ChatMessageContext
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract
import com.alrivik.chat_native.contentview.chatlist.ChatMessageMeta
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.ReportableMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.chat_message_view.CommandTextMessageView
import com.alrivik.chat_native.contentview.chatlist.chat_message_view_factory.ChatQAItemDef
import kotlinx.coroutines.CoroutineScope

class CommandTextMessageFactory(type: Int) : ChatMessageHandler(type) {
    override fun createView(context: Context, lifecycle: Lifecycle?): BaseChatMessageView<*> {
        return CommandTextMessageView(context, lifecycle)
    }

    override fun createViewModel(
        scope: CoroutineScope,
        model: ChatQAContainerViewModel,
        messageMeta: ChatMessageMeta,
        chatQA: ChatListViewModelContract
    ): BaseChatMessageViewModel {
        // ChatMessageConfig() uses that class's constructor defaults, which need not match
        // ChatListConfigProvider.createDefaultConfig() as used by the audit-error and debug
        // factories.
        return ReportableMessageViewModel(
            scope, model, ChatMessageContext(
                type, messageMeta, ChatMessageConfig()
            ), chatQA
        )
    }

    override fun getSupportedKeys(): List<String> {
        return ChatQAItemDef.CommandSendQAItemFactory.supportMessageList
    }

    /**
     * For example, a meta with cardType QUESTION returns true, and any other cardType value
     * returns false. That makes this the only factory here whose accept decision depends on the
     * message itself.
     */
    override fun accepts(messageMeta: ChatMessageMeta): Boolean {
        return messageMeta.cardType == CardType.QUESTION
    }
}
