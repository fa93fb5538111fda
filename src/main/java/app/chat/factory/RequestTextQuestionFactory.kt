/*
 * Builds the chat row for a question card shown as request text. createView returns a
 * RequestTextMessageView, and createViewModel returns a RequestTextMessageViewModel whose
 * ChatMessageContext carries the inherited type, the message meta and a new ChatMessageConfig.
 * getSupportedKeys reports the key list of ChatQAItemDef.RequestTextQAItemFactory, and accepts
 * tests cardType only. Each method first gives the call to the companion hook when InstrumentAPI
 * says it supports that method's id, casting whatever the hook returns to the method's return
 * type.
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
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.RequestTextMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.chat_message_view.RequestTextMessageView
import com.alrivik.chat_native.contentview.chatlist.chat_message_view_factory.ChatQAItemDef
import kotlinx.coroutines.CoroutineScope

class RequestTextQuestionFactory(type:Int) : ChatMessageHandler(type) {
    companion object {
        // Surgeon hotfix hook; when it supports a method, the call is dispatched to it.
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    override fun createView(context: Context, lifecycle: Lifecycle?): BaseChatMessageView<*> {
        // Reading the static hook once keeps the support check and the dispatch on one instance.
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "3")) {
            return surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this, context, lifecycle)) as BaseChatMessageView<*>
        }
        return RequestTextMessageView(context, lifecycle)
    }

    override fun createViewModel(scope: CoroutineScope, qaContainer: ChatQAContainerViewModel, messageMeta: ChatMessageMeta, chatQA: ChatListViewModelContract): BaseChatMessageViewModel {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "4")) {
            // The cast is checked only at run time, so a hook result of another type fails here
            // with a ClassCastException.
            return surgeon!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, scope, qaContainer, messageMeta, chatQA)) as BaseChatMessageViewModel
        }
        // A new ChatMessageConfig is built on every call, so each view model gets its own config
        // instance.
        return RequestTextMessageViewModel(scope, qaContainer, ChatMessageContext(type, messageMeta, ChatMessageConfig()), chatQA)
    }

    override fun getSupportedKeys(): List<String> {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1")) {
            return surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as List<String>
        }
        return ChatQAItemDef.RequestTextQAItemFactory.supportMessageList
    }

    override fun accepts(messageMeta: ChatMessageMeta): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "2")) {
            return surgeon!!.`surgeon$dispatch`("2", arrayOf<Any?>(this, messageMeta)) as Boolean
        }
        // EmptyPlainQuestionFactory accepts the same QUESTION cards, so this test alone does not
        // separate the two handlers.
        if (messageMeta.cardType != CardType.QUESTION) {
            return false
        } else {
            return true
        }
    }
}
