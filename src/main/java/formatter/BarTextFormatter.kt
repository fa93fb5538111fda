package formatter

import app.chat.reference.ReferenceSummaryHelper
import com.alrivik.chat_native.contentview.chat_meta.text_plain.RelatedDoc

/**
 * Text of the chat's custom status bar for the reference frames of a reply: the summary of how
 * many cloud-drive files and materials the answer drew on.
 */
object BarTextFormatter {
    @JvmStatic
    fun format(barFrames: List<RelatedDoc>?): String = ReferenceSummaryHelper.buildSummary(barFrames)
}
