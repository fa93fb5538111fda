package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

/**
 * 识图问答中的搜图结果卡片（vqa_picture_search）：与"找相似图"同一份搜图数据，
 * 由 [PictureSearchCardHolder] 以相似图列表展示。
 */
class SimpleCardFactory : ChatCardFactory2<CardViewModel2>() {
    override fun createViewModel(load: MessageMultiLoad): CardViewModel2 {
        // The view model is built from sourceSeq, so a load without one throws here.
        return PictureSearchViewModel(load.sourceSeq!!)
    }

    override fun createHolder(
        layout: FrameLayout,
        handler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<CardViewModel2> {
        return PictureSearchCardHolder(layout, handler)
    }

    override fun getCardDef(): CardTypeInfo = ChatCardDef.VqaPictureSearch
}
