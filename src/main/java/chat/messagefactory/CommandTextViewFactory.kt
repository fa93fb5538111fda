/*
 * Supplies the view and view model for question messages whose type appears in
 * ChatQAItemDef.CommandSendQAItemFactory.supportMessageList. createView returns a
 * CommandTextMessageView. createViewModel wraps the meta and the factory's viewType in a
 * ChatMessageContext for the model. The two create methods do not depend on each other, and each
 * call returns a fresh object.
 */
package chat.messagefactory

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.CardType
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract
import com.alrivik.chat_native.contentview.chatlist.ChatMessageMeta
import com.alrivik.chat_native.contentview.chatlist.ChatMessageViewFactory
import com.alrivik.chat_native.contentview.chatlist.ChatMessageContext
import com.alrivik.chat_native.contentview.chatlist.ChatMessageConfig
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.ReportableMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.chat_message_view.CommandTextMessageView
import com.alrivik.chat_native.contentview.chatlist.chat_message_view_factory.ChatQAItemDef
import kotlinx.coroutines.CoroutineScope

class CommandTextViewFactory(viewType: Int) : ChatMessageViewFactory(viewType) {

    override fun getSupportedTypes(): List<String> {
        return ChatQAItemDef.CommandSendQAItemFactory.supportMessageList
    }

    /**
     * Only metas whose cardType equals CardType.QUESTION pass, so an answer card is rejected here
     * even if its type is in the supported list.
     */
    override fun accepts(messageMeta: ChatMessageMeta): Boolean {
        return messageMeta.cardType == CardType.QUESTION
    }

    /**
     * A new CommandTextMessageView is made on every call, and the lifecycle, which may be null, is
     * passed through unchanged.
     */
    override fun createView(context: Context, lifecycle: Lifecycle?): BaseChatMessageView<*> {
        return CommandTextMessageView(context, lifecycle)
    }

    /**
     * messageMeta is used only inside the context, while scope, qaContainer and chatQA go straight
     * to the view model.
     */
    override fun createViewModel(
        scope: CoroutineScope,
        qaContainer: ChatQAContainerViewModel,
        messageMeta: ChatMessageMeta,
        chatQA: ChatListViewModelContract
    ): BaseChatMessageViewModel {
        // Command text views are paired with ReportableMessageViewModel, so changes to that view model
        // also change command messages. The context gets a bare ChatMessageConfig() rather than
        // the layout factory default.
        return ReportableMessageViewModel(
            scope,
            qaContainer,
            ChatMessageContext(
                viewType, messageMeta, ChatMessageConfig()
            ),
            chatQA
        )
    }

}
