/*
 * Factory for the triple search image list card type, supplying a TripleImageCardHolder typed to
 * ImageListCard models.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class SearchMultiImageListProvider : CardFactory2() {
    override fun getCardDef(): CardTypeInfo = ChatCardDef.SearchMultiImageListTriple

    override fun createHolder(parent: FrameLayout, handler: QuarkCustomBlockHandler): ChatCardBaseHolder<ImageListCard> {
        return TripleImageCardHolder(parent, handler)
    }
}
