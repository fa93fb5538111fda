/*
 * Wraps a Books record as an insertable text tag. The tag shows the name inside 《》 in a color
 * resource and tracks its position by start index and length. createInsertData yields a
 * BookInsertHtml that turns the book into an HTML anchor.
 */
package app.book.insert

import android.text.TextUtils
import com.bravadex.android.templates.data.Books
import com.bririlin.browser.R
import com.norveza.platform.framework.api.router.RouterApi
import app.tag.TagInsertData
import mentionrange.MentionRange.NameProvider
import locator.ServiceLocator
import org.json.JSONObject

class BookInsertData(val book: Books):TagInsertData {

    private var start = 0; override fun getStartIndex(): Int = start; override fun setStartIndex(startIndex: Int) { start = startIndex }

    private var len = 0; override fun getLength(): Int = len; override fun setLength(length: Int) { len = length }

    override fun getDisplayText(): CharSequence {
        return "《${book.bookName}》"
    }

    override fun getColorRes(): Int {
        return R.color.CO15
    }

    override fun createInsertData(): NameProvider {
        return BookInsertHtml(this)
    }

    class BookInsertHtml(private val bookInsertData: BookInsertData):NameProvider {

        override fun getInsertText(): String {
            val json = JSONObject()
            val book = this.bookInsertData.book
            json.put("bookType", book.bookType)
            json.put("bookId", book.bookId)
            json.put("sourceBookId", book.sourceBookId)
            json.put("bookName", book.bookName)
            json.put("authorName", book.authorName)
            json.put("novelId", book.webNovelId);
            val routeParams = mapOf("and_minver" to "7.10.0",
                "ios_minver" to "7.10.0")

            // The book fields travel as a JSON payload for the book_in_text route. Both platforms
            // get minimum version parameters.
            val routerUrl = ServiceLocator.get(RouterApi::class.java).buildUrl("book_in_text", json.toString(),
                routeParams)
            // URL and name are HTML-escaped so quotes or brackets do not end the single-quoted
            // attribute or tag early. A null URL or name becomes empty.
            val href = TextUtils.htmlEncode(routerUrl ?: "")
            val name = TextUtils.htmlEncode(book.bookName ?: "")
            return "<a href='${href}'>《${name}》</a>"
        }

    }
}
