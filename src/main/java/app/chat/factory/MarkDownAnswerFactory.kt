/*
 * Builds the chat row for an answer card that renders Markdown. createView returns a
 * MarkDownMessageView typed to MarkDownMessageViewModel, and createViewModel builds that view
 * model with a ChatMessageContext holding the inherited type, the message meta and the config from
 * ChatListConfigProvider.createDefaultConfig. getSupportedKeys reuses the key list of
 * ChatQAItemDef.NormalAnswerFactory, and accepts checks only cardType. As in the other factories
 * here, each method lets the companion hook answer first when InstrumentAPI reports support for
 * that method's id.
 */
package app.chat.factory

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.CardType
import com.alrivik.chat_native.contentview.chatlist.ChatListConfigProvider
import com.alrivik.chat_native.contentview.chatlist.ChatMessageHandler
import com.alrivik.chat_native.contentview.chatlist.ChatMessageContext
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract
import com.alrivik.chat_native.contentview.chatlist.ChatMessageMeta
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.chat_message_view.MarkDownMessageView
import com.alrivik.chat_native.contentview.chatlist.chat_message_view_factory.ChatQAItemDef
import kotlinx.coroutines.CoroutineScope

class MarkDownAnswerFactory(type:Int) : ChatMessageHandler(type) {
    companion object {
        // Surgeon hotfix hook; when it supports a method, the call is dispatched to it.
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    override fun createView(context: Context, lifecycle: Lifecycle?): BaseChatMessageView<*> {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "3")) {
            return surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this, context, lifecycle)) as BaseChatMessageView<*>
        }
        // The type argument matches the view model class that createViewModel returns when no hook
        // intercepts the call.
        return MarkDownMessageView<MarkDownMessageViewModel>(context, lifecycle)
    }

    override fun createViewModel(scope: CoroutineScope, qaContainer: ChatQAContainerViewModel, messageMeta: ChatMessageMeta, chatQA: ChatListViewModelContract): BaseChatMessageViewModel {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "4")) {
            return surgeon!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, scope, qaContainer, messageMeta, chatQA)) as BaseChatMessageViewModel
        }
        // Unlike the question factories in this package, the config comes from
        // ChatListConfigProvider rather than from a bare ChatMessageConfig constructor.
        return MarkDownMessageViewModel(scope, qaContainer, ChatMessageContext(type, messageMeta, ChatListConfigProvider.createDefaultConfig()), chatQA)
    }

    override fun getSupportedKeys(): List<String> {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1")) {
            return surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as List<String>
        }
        // The keys are those of the NormalAnswerFactory entry, not of an entry named after this
        // class.
        return ChatQAItemDef.NormalAnswerFactory.supportMessageList
    }

    override fun accepts(messageMeta: ChatMessageMeta): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "2")) {
            return surgeon!!.`surgeon$dispatch`("2", arrayOf<Any?>(this, messageMeta)) as Boolean
        }
        // ANSWER returns true, while QUESTION and every other card type return false.
        if (messageMeta.cardType != CardType.ANSWER) {
            return false
        } else {
            return true
        }
    }
}
