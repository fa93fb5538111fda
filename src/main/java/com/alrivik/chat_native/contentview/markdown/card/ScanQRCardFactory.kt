/*
 * Builds the scan-result card: a ResourceCardModel view model keyed by the load's sourceSeq, an
 * MDScanQRCardHolder to display it, and the ScanQRCode card definition.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout

import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

/**
 * 扫码结果
 */
class ScanQRCardFactory : ChatCardFactory2<CardViewModel2>() {

    override fun createViewModel(load: MessageMultiLoad): CardViewModel2 {
        // Returned as the base CardViewModel2 type that the holder is typed to; a null sourceSeq
        // throws NullPointerException.
        return ResourceCardModel(load.sourceSeq!!)
    }

    override fun createHolder(
        hostLayout: FrameLayout,
        handler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<CardViewModel2> {
        return MDScanQRCardHolder(hostLayout, handler)
    }

    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.ScanQRCode
    }
}
