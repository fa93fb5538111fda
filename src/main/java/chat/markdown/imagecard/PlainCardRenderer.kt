/*
 * Renders a scan result that needs no views of its own: bindLayout adds nothing and bindData marks
 * the card ready.
 */
package chat.markdown.imagecard

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.model.MDVqaScanFuncResult

class PlainCardRenderer(
    holder: ChatCardBaseHolder<*>,
) : ScanCardRenderer(holder) {
    override fun bindLayout(
        root: FrameLayout,
        data: MDVqaScanFuncResult,
    ) {
        // 无需添加额外视图
    }

    override fun bindData(
        sourceSeq: String,
        data: MDVqaScanFuncResult,
    ) {
        // If no card view model exists for sourceSeq, the call is skipped.
        getHolder().blockHandler.getCardViewModel(sourceSeq)?.setReady(true)
    }
}
