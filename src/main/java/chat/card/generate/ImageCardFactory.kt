/*
 * Supplies the card framework with the pieces for the AIGenerateImageList card type: a
 * ZaoDianCardViewModel keyed by the load's sourceSeq, and a ZaoDianImageCard holder built on the
 * given root and block handler.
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

class ImageCardFactory : ChatCardFactory2<CardViewModel2>() {
    override fun createViewModel(content: MessageMultiLoad): CardViewModel2 {
        // The !! throws when the load carries no sourceSeq, so only loads that have one can reach
        // this factory.
        return ZaoDianCardViewModel(content.sourceSeq!!)
    }

    override fun createHolder(
        root: FrameLayout,
        blockHandler: QuarkCustomBlockHandler,
    ): ChatCardBaseHolder<CardViewModel2> {
        return ZaoDianImageCard(root, blockHandler)
    }

    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.AIGenerateImageList
    }
}
