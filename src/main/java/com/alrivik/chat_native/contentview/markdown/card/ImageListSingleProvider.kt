/*
 * Factory for the single-image list card type that supplies a SingleImageCardHolder2; view model
 * creation is inherited from TypedCardFactory.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

/**
 * 单图列表组件
 */
class ImageListSingleProvider : TypedCardFactory() {
    override fun getCardDef(): CardTypeInfo = ChatCardDef.ImageListSingle

    override fun createHolder(parent: FrameLayout, handler: QuarkCustomBlockHandler): ChatCardBaseHolder<CardViewModel2> {
        return SingleImageCardHolder2(parent, handler)
    }
}
