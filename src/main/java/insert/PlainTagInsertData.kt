package insert

import android.text.TextUtils
import app.tag.TagInsertData
import com.bririlin.browser.R
import mentionrange.MentionRange.NameProvider

/**
 * A link in saved content that is neither a topic, a user nor a book: it shows its own text and is
 * sent back as the same link.
 */
class PlainTagInsertData(private val text: String, private val url: String) : TagInsertData {

    private var start = 0; override fun getStartIndex(): Int = start; override fun setStartIndex(startIndex: Int) { start = startIndex }
    private var len = 0; override fun getLength(): Int = len; override fun setLength(length: Int) { len = length }

    override fun getText(): CharSequence {
        return text
    }

    override fun getColorRes(): Int {
        return R.color.CO15
    }

    override fun createInsertData(): NameProvider {
        return PlainTagHtml(this)
    }

    fun getUrl() = url

    class PlainTagHtml(private val data: PlainTagInsertData) : NameProvider {
        override fun getInsertText(): String {
            return "<a href='${TextUtils.htmlEncode(data.getUrl())}'>${TextUtils.htmlEncode(data.getText().toString())}</a>"
        }
    }
}
