/*
 * Supplies the parts of one chat card type: its view model, its view holder and its card
 * definition. Each override first checks the companion's surgeonFlag with its own key and returns
 * the dispatched result when that key is supported. Otherwise the override builds the local
 * ZaoDianImageViewModel or ZaoDianImageCard2, or returns ChatCardDef.LocalAIGenerateImageList.
 */
package chat.card.generate

import android.widget.FrameLayout
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardTypeInfo
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef
import com.alrivik.chat_native.contentview.markdown.card.ChatCardFactory2
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2

class ImageListCardFactory : ChatCardFactory2<CardViewModel2>() {
    /**
     * The dispatched result is cast to ZaoDianImageViewModel, so a surgeon must return exactly
     * that type.
     */
    override fun createViewModel(data: MessageMultiLoad): CardViewModel2 {
        if (InstrumentAPI.support(surgeonFlag, "3")) {
            return surgeonFlag!!.`surgeon$dispatch`("3", arrayOf<Any?>(this, data)) as ZaoDianImageViewModel
        } else {
            // sourceSeq must not be null; the !! throws NullPointerException if it is.
            return ZaoDianImageViewModel(data.sourceSeq!!)
        }
    }

    override fun createHolder(
        parent: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler,
    ): ChatCardBaseHolder<CardViewModel2> {
        if (InstrumentAPI.support(surgeonFlag, "2")) {
            // The result is cast to ZaoDianImageCard2, although the declared return type is the
            // wider ChatCardBaseHolder.
            return surgeonFlag!!.`surgeon$dispatch`("2", arrayOf<Any?>(this, parent, quarkCustomBlockHandler)) as ZaoDianImageCard2
        } else {
            return ZaoDianImageCard2(parent, quarkCustomBlockHandler)
        }
    }

    override fun getCardDef(): CardTypeInfo {
        if (InstrumentAPI.support(surgeonFlag, "1")) {
            // The cast is to ChatCardDef, which is narrower than the declared CardTypeInfo.
            return surgeonFlag!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as ChatCardDef
        } else {
            return ChatCardDef.LocalAIGenerateImageList
        }
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
