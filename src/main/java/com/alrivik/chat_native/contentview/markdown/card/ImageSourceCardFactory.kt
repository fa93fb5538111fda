/*
 * Binds the ImageSourceInline card type to an ImageSearchCard holder and to an ImageSourceCardData
 * view model keyed by the message's sourceSeq.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class ImageSourceCardFactory : ChatCardFactory2<ImageSourceCardData>() {

    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.ImageSourceInline
    }

    override fun createHolder(
        parent: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<ImageSourceCardData> {
        return ImageSearchCard(parent, quarkCustomBlockHandler)
    }

    override fun createViewModel(data: MessageMultiLoad): ImageSourceCardData {
        // Requires a non-null sourceSeq; the !! throws NullPointerException otherwise.
        return ImageSourceCardData(data.sourceSeq!!)
    }
}
