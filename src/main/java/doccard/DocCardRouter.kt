package doccard

import com.bririlin.qc.api.QcQAUIState
import com.alrivik.chat_native.contentview.markdown.card.model.DocCommonContentData
import com.alrivik.chat_native.contentview.utils.ChatFileUtil

/**
 * Opens the document of a document card of an answer: a card with a detail page opens that page,
 * any other opens the file url itself (a web page, or the download of a file).
 */
object DocCardRouter {

    @JvmStatic
    fun openDoc(
        fileUrl: String,
        item: DocCommonContentData?,
        title: String?,
        state: QcQAUIState,
        trackInfo: Map<String, String>?
    ) {
        val detailUrl = item?.detailUrl
        if (!detailUrl.isNullOrEmpty()) {
            ChatFileUtil.openUrl(detailUrl, title)
        } else {
            ChatFileUtil.openWebPageWithWebUrl(fileUrl, title)
        }
    }
}
