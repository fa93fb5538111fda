/*
 * Factory for the search image list card: it uses the SearchImageListSingle definition and creates
 * a SingleImageCardHolder for each container it is given.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

/**
 * 搜索-集合类型的图片的卡片factory
 */
class SearchImageListCardFactory : CardFactory2() {
    override fun createHolder(
        container: FrameLayout,
        blockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<ImageListCard> {
        return SingleImageCardHolder(container, blockHandler)
    }

    override fun getCardDef(): CardTypeInfo = ChatCardDef.SearchImageListSingle

}
