/*
 * Base for renderers that draw a scan result card in a chat message. The Factory picks a subclass
 * from the result's function name. bindLayout builds the views and bindData fills them, while
 * onDataChanged and applyTheme are optional hooks that do nothing by default.
 */
package chat.markdown.imagecard

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.model.MDVqaScanFuncResult
import io.noties.markwon.recycler.opt.MarkwonAdapter

abstract class ScanCardRenderer(
    private val holder: ChatCardBaseHolder<*>,
) {
    companion object Factory {
        /**
         * Image-producing functions get MarkdownImageCard and the trans2 conversions get
         * FileCardRenderer. extract_text and any unlisted name both fall back to
         * PlainCardRenderer.
         */
        fun create(
            data: MDVqaScanFuncResult,
            holder: ChatCardBaseHolder<*>,
        ): ScanCardRenderer = when (data.funcName) {
            "scan_file",
            "image_HD",
            "scan_paper",
            "handwriting_remover",
            "crop_rotate_rectify",
            "watermark_remover",
                -> MarkdownImageCard(holder)
            "trans2word",
            "trans2excel",
            "trans2pdf",
                -> FileCardRenderer(holder)
            "extract_text",
                -> PlainCardRenderer(holder)
            else -> PlainCardRenderer(holder)
        }
    }

    abstract fun bindLayout(
        root: FrameLayout,
        data: MDVqaScanFuncResult,
    )

    abstract fun bindData(
        sourceSeq: String,
        data: MDVqaScanFuncResult,
    )

    protected fun getHolder(): ChatCardBaseHolder<*> = holder

    open fun onDataChanged(
        result: MDVqaScanFuncResult?,
        isError: Boolean,
    ) {
        // 数据变化回调，默认不处理
    }

    open fun applyTheme(theme: MarkwonAdapter.Holder.Theme) {
        // 主题切换回调，默认不处理
    }
}
