package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

/**
 * Makes the three-in-one image card ("three_in_one_image"): an image list shown as three images
 * side by side by a [TripleImageCardHolder].
 */
class ThreeInOneCardFactory : ChatCardFactory2<CardViewModel2>() {

    /** Throws NullPointerException when the load has no sourceSeq. */
    override fun createViewModel(load: MessageMultiLoad): CardViewModel2 = ImageListCard(load.sourceSeq!!)

    override fun createHolder(
        container: FrameLayout,
        blockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<CardViewModel2> = TripleImageCardHolder(container, blockHandler)

    override fun getCardDef(): CardTypeInfo = ChatCardDef.ThreeInOne
}
