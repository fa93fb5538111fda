/*
 * Pairs the SearchImageListDouble card type with a DoubleImageCardHolder, whose holder type binds
 * ImageListCard view models.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class SearchImageListDoubleFactory : CardFactory2() {
    override fun createHolder(
        layout: FrameLayout,
        handler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<ImageListCard> {
        return DoubleImageCardHolder(layout, handler)
    }

    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.SearchImageListDouble
    }
}
