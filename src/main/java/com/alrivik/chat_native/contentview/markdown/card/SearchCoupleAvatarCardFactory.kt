/*
 * Pairs the SearchCoupleAvatarSuccess card type with a CoupleAvatarViewModel keyed by the load's
 * sourceSeq and a CoupleAvatarCardHolder to render it; a load without sourceSeq throws
 * NullPointerException at creation.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

class SearchCoupleAvatarCardFactory : ChatCardFactory2<CoupleAvatarViewModel>() {
    override fun createViewModel(load: MessageMultiLoad): CoupleAvatarViewModel {
        return CoupleAvatarViewModel(load.sourceSeq!!)
    }

    override fun createHolder(
        layout: FrameLayout,
        handler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<CoupleAvatarViewModel> {
        return CoupleAvatarCardHolder(layout, handler)
    }

    override fun getCardDef(): CardTypeInfo = ChatCardDef.SearchCoupleAvatarSuccess
}
