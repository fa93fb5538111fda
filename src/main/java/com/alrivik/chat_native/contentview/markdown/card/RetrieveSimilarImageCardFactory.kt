/*
 * Builds the similar-image retrieval card by pairing the RetrieveSimilarImage definition with a
 * PictureSearchViewModel keyed by the message's sourceSeq and a PictureSearchCardHolder that shows
 * it.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout

import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class RetrieveSimilarImageCardFactory : ChatCardFactory2<CardViewModel2>() {
    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.RetrieveSimilarImage
    }

    override fun createViewModel(load: MessageMultiLoad): CardViewModel2 {
        // A load with a null sourceSeq throws a NullPointerException through the !! assertion.
        return PictureSearchViewModel(load.sourceSeq!!)
    }

    override fun createHolder(rootView: FrameLayout, blockHandler: QuarkCustomBlockHandler): ChatCardBaseHolder<CardViewModel2> {
        return PictureSearchCardHolder(rootView, blockHandler)
    }
}
