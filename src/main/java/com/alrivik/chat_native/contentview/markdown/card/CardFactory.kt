/*
 * Supplies one card type's definition, view model and view holder. getCardDef reports
 * ChatCardDef.SkuRecommendList, createViewModel builds an EmptyCardViewModel that is already
 * marked loaded, and createHolder builds an AiWriteLongTextCard. Each method first asks
 * InstrumentAPI whether the companion's $surgeonFlag supports that method's key. If it does, the
 * method returns what surgeon$dispatch gives back, cast to the method's result type.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class CardFactory : ChatCardFactory2<CardViewModel2>() {
    override fun getCardDef(): CardTypeInfo {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "1")) {
                surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as ChatCardDef
            } else ChatCardDef.SkuRecommendList
        }

    override fun createViewModel(load: MessageMultiLoad): CardViewModel2 {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "3")) {
            return surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this, load)) as EmptyCardViewModel
        }
        // The !! means that a load whose sourceSeq is null throws a NullPointerException here
        // instead of producing a view model.
        return EmptyCardViewModel(load.sourceSeq!!).apply {
            markLoaded(true)
        }
    }

    override fun createHolder(
        parent: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<CardViewModel2> {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "2")) {
            return surgeon!!.`surgeon$dispatch`("2", arrayOf<Any?>(this, parent, quarkCustomBlockHandler)) as AiWriteLongTextCard
        }
        return AiWriteLongTextCard(parent, quarkCustomBlockHandler)
    }

    companion object {
        @Transient private var `$surgeonFlag`: ISurgeon? = null
    }
}
