package unnamed

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardTypeInfo
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef
import com.alrivik.chat_native.contentview.markdown.card.ChatCardFactory2

/** The location card: asks for the location permission the answer needs (amap_trigger). */
class MDLocationCardFactory : ChatCardFactory2<CardViewModel2>() {
    override fun getCardDef(): CardTypeInfo = ChatCardDef.AMapTrigger

    override fun createViewModel(load: MessageMultiLoad): CardViewModel2 {
        // sourceSeq must be non-null for a card; a null here throws NullPointerException.
        return MDLocationCardViewModel(load.sourceSeq!!)
    }

    override fun createHolder(
        parent: FrameLayout,
        quarkCustomBlockHandler: QuarkCustomBlockHandler,
    ): ChatCardBaseHolder<CardViewModel2> {
        return MDLocationCardHolder(parent, quarkCustomBlockHandler)
    }
}
