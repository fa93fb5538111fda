/*
 * Maps the quad search image list card definition to an MDQuadImageCard holder; it extends
 * CardFactory2 and overrides no createViewModel here.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout

import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class SearchMultiImageListQuadFactory : CardFactory2() {
    override fun createHolder(hostLayout: FrameLayout, blockHandler: QuarkCustomBlockHandler): ChatCardBaseHolder<ImageListCard> {
        return MDQuadImageCard(hostLayout, blockHandler)
    }

    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.SearchMultiImageListQuad
    }
}
