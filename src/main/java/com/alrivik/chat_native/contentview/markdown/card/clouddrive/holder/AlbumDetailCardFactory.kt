/*
 * Builds the album-detail card: it creates an AlbumDetailModel keyed by the message's sourceSeq,
 * supplies an AlbumDetailCardHolder to render it, and reports the CloudDriveAlbumDetail card type.
 * The holder casts its view model to AlbumDetailModel, so these two must stay paired.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardTypeInfo
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef
import com.alrivik.chat_native.contentview.markdown.card.ChatCardFactory2

/**
 * 相册详情卡片工厂
 */
class AlbumDetailCardFactory : ChatCardFactory2<CardViewModel2>() {
    override fun createViewModel(data: MessageMultiLoad): CardViewModel2 {
        // sourceSeq is asserted non-null with !!, so a message without one throws
        // NullPointerException here instead of producing a card.
        return AlbumDetailModel(data.sourceSeq!!).apply {
            setBindOnCreate(true)
            setBindOnHistory(true)
        }
    }

    override fun createHolder(rootView: FrameLayout, quarkCustomBlockHandler: QuarkCustomBlockHandler): ChatCardBaseHolder<CardViewModel2> {
        return AlbumDetailCardHolder(rootView, quarkCustomBlockHandler)
    }

    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.CloudDriveAlbumDetail
    }
}
