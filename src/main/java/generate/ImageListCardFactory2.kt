/*
 * Ties one card type to its view holder: getCardDef names the type, and createHolder builds a
 * fresh TripleImageCardHolder for each card over the frame and block handler that the caller
 * supplies.
 */
package generate

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardTypeInfo
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef
import com.alrivik.chat_native.contentview.markdown.card.TripleImageCardHolder
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.TypedCardFactory

/**
 * 三图及以上的图文列表组件：类型 "image_text_list:horizontal-l:3+"，三张并排的图片由
 * [TripleImageCardHolder] 展示（单图、双图见 ImageListSingleProvider、ImageListDoubleCardFactory）。
 */
class ImageListCardFactory2 : TypedCardFactory() {
    /**
     * The type is taken from the shared ChatCardDef table rather than defined here.
     */
    override fun getCardDef(): CardTypeInfo = ChatCardDef.ImageListTriple

    override fun createHolder(parent: FrameLayout, handler: QuarkCustomBlockHandler): ChatCardBaseHolder<CardViewModel2> {
        // Each call builds a new holder; this factory keeps no reference to it.
        return TripleImageCardHolder(parent, handler)
    }
}
