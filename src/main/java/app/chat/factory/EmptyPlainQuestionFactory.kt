/*
 * Builds the chat row for a question card. createView makes an EmptyPlainMessageView, and
 * createViewModel pairs it with a DefaultChatCardViewModel whose ChatMessageContext holds the
 * inherited type, the message meta and a new ChatMessageConfig. getSupportedKeys reports the keys
 * listed under ChatQAItemDef.EmptyPlainSendQAItemFactory, and accepts decides from cardType alone.
 * Each of the four methods first asks InstrumentAPI whether the companion hook supports its own
 * string id. If it does, the method returns the hook's result cast to the declared type and skips
 * the local body.
 */
package app.chat.factory

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.CardType
import com.alrivik.chat_native.contentview.chatlist.ChatMessageConfig
import com.alrivik.chat_native.contentview.chatlist.ChatMessageHandler
import com.alrivik.chat_native.contentview.chatlist.ChatMessageContext
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract
import com.alrivik.chat_native.contentview.chatlist.ChatMessageMeta
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.DefaultChatCardViewModel
import com.alrivik.chat_native.contentview.chatlist.chat_message_view.EmptyPlainMessageView
import com.alrivik.chat_native.contentview.chatlist.chat_message_view_factory.ChatQAItemDef
import kotlinx.coroutines.CoroutineScope

/**
 * The constructor argument goes straight to ChatMessageHandler, and the type read in
 * createViewModel is the inherited one rather than a copy stored here.
 */
class EmptyPlainQuestionFactory(type:Int) : ChatMessageHandler(type) {
    companion object {
        // Surgeon hotfix hook; when it supports a method, the call is dispatched to it.
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    override fun createView(context: Context, lifecycle: Lifecycle?): BaseChatMessageView<*> {
        // The hook is copied to a local so the support check and the dispatch below see the same
        // instance.
        val surgeon = `$surgeonFlag`
        // Ids run from "1" to "4", one per overridden method, and the argument array always starts
        // with this, followed by the method's parameters in order.
        if (InstrumentAPI.support(surgeon, "3")) {
            return surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this, context, lifecycle)) as BaseChatMessageView<*>
        }
        return EmptyPlainMessageView(context, lifecycle)
    }

    override fun createViewModel(scope: CoroutineScope, qaContainer: ChatQAContainerViewModel, messageMeta: ChatMessageMeta, chatQA: ChatListViewModelContract): BaseChatMessageViewModel {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "4")) {
            return surgeon!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, scope, qaContainer, messageMeta, chatQA)) as BaseChatMessageViewModel
        }
        // Each call builds its own ChatMessageConfig, and none is cached in this class.
        return DefaultChatCardViewModel(scope, qaContainer, ChatMessageContext(type, messageMeta, ChatMessageConfig()), chatQA)
    }

    override fun getSupportedKeys(): List<String> {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1")) {
            return surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as List<String>
        }
        return ChatQAItemDef.EmptyPlainSendQAItemFactory.supportMessageList
    }

    override fun accepts(messageMeta: ChatMessageMeta): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "2")) {
            return surgeon!!.`surgeon$dispatch`("2", arrayOf<Any?>(this, messageMeta)) as Boolean
        }
        // Any QUESTION card passes, while ANSWER and every other card type fall through to false.
        if (messageMeta.cardType != CardType.QUESTION) {
            return false
        } else {
            return true
        }
    }
}
