/*
 * Binds the ScanResource card type to a VqaScanCardBlock holder and to a VqaScanViewModel keyed by
 * the message's sourceSeq.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class ScanResourceCardFactory : ChatCardFactory2<VqaScanViewModel>() {

    override fun getCardDef(): CardTypeInfo = ChatCardDef.ScanResource

    override fun createHolder(
        parent: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<VqaScanViewModel> {
        return VqaScanCardBlock(parent, quarkCustomBlockHandler)
    }

    override fun createViewModel(data: MessageMultiLoad): VqaScanViewModel {
        // The view model is marked prepared as soon as it is built, before any holder binds it. A
        // null sourceSeq throws through !!.
        return VqaScanViewModel(data.sourceSeq!!).apply {
            setPrepared(true)
        }
    }
}
