/*
 * Builds the cloud-drive video search result card: it creates a CloudDriveSearchModel keyed by the
 * message's sourceSeq with both bind flags enabled, supplies a SearchResultCardHolder to render
 * it, and reports the CloudDriveSearchVideo card type.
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
 * 云盘视频搜索结果卡片工厂
 */
class CloudDriveSearchCardFactory : ChatCardFactory2<CardViewModel2>() {
    override fun createViewModel(data: MessageMultiLoad): CardViewModel2 {
        // !! throws NullPointerException when the message has no sourceSeq; setBindOnCreate and
        // setBindOnHistory are both turned on, as for the album card.
        return CloudDriveSearchModel(data.sourceSeq!!).apply {
            setBindOnCreate(true)
            setBindOnHistory(true)
        }
    }

    override fun createHolder(rootView: FrameLayout, quarkCustomBlockHandler: QuarkCustomBlockHandler): ChatCardBaseHolder<CardViewModel2> {
        return SearchResultCardHolder(rootView, quarkCustomBlockHandler)
    }

    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.CloudDriveSearchVideo
    }
}
