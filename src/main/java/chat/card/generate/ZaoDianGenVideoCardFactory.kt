/*
 * Registers the ZaoDian video loading card. It builds a ZaoDianGenVideoModel from a message load's
 * source sequence, pairs it with a ZaoDianGenVideoCard holder, and declares the
 * AIGenerateVideoLoading card type.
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

class ZaoDianGenVideoCardFactory : ChatCardFactory2<CardViewModel2>() {

    override fun createViewModel(data: MessageMultiLoad): CardViewModel2 {
        // The non-null assertion throws NullPointerException when the load has no source sequence.
        return ZaoDianGenVideoModel(data.getSourceSeq()!!)
    }

    override fun createHolder(
        parent: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<CardViewModel2> {
        return ZaoDianGenVideoCard(parent, quarkCustomBlockHandler)
    }

    override fun getCardDef(): CardTypeInfo {
        return ChatCardDef.AIGenerateVideoLoading
    }
}
