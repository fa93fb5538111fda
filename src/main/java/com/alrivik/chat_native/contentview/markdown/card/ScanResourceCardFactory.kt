package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class ScanResourceCardFactory : ChatCardFactory2<CardViewModel2>() {

    override fun getCardDef(): CardDef = ChatCardDef.ScanResource

    override fun createHolder(
        parent: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<CardViewModel2> {
        return VqaScanCardBlock(parent, quarkCustomBlockHandler)
    }

    override fun createViewModel(data: MessageMultiLoad): CardViewModel2 {
        // The model is marked prepared as soon as it is created. sourceSeq must be non-null or
        // this throws.
        return VqaScanViewModel(data.sourceSeq!!).apply {
            setPrepared(true)
        }
    }
}
