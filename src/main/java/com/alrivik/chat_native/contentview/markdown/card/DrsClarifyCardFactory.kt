/*
 * Factory that ties the DRSClarify card type to a DefaultLoadCard model, keyed by the message's
 * source sequence, and a DRSClarifyCardHolder that draws it inside the given FrameLayout.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class DrsClarifyCardFactory : ChatCardFactory2<CardViewModel2>() {
    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.DRSClarify
    }

    override fun createViewModel(data: MessageMultiLoad): CardViewModel2 {
        // sourceSeq must be non-null here; the !! throws before any model is built.
        return DefaultLoadCard(data.sourceSeq!!)
    }

    override fun createHolder(
        parent: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<CardViewModel2> {
        return DRSClarifyCardHolder(parent, quarkCustomBlockHandler)
    }
}
