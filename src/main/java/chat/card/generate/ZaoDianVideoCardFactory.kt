/*
 * Registers the AIGenerateVideo card type by pairing a ZaoDianVideoCardModel, created for each
 * load from its sourceSeq, with a ZaoDianVideoCardHolder that renders it inside the supplied root.
 */
package chat.card.generate

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardTypeInfo
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef
import com.alrivik.chat_native.contentview.markdown.card.ChatCardFactory2

class ZaoDianVideoCardFactory() : ChatCardFactory2<CardViewModel2>() {
    override fun createViewModel(content: MessageMultiLoad): CardViewModel2 {
        // sourceSeq is force-unwrapped, so a load without one throws here instead of producing a
        // card.
        return ZaoDianVideoCardModel(content.sourceSeq!!)
    }

    override fun createHolder(
        root: FrameLayout,
        blockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<CardViewModel2> {
        return ZaoDianVideoCardHolder(root, blockHandler)
    }

    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.AIGenerateVideo
    }

}
