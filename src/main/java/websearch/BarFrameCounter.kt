package websearch

import com.alrivik.chat_native.contentview.chat_meta.text_plain.RelatedDoc

/**
 * Counts the documents of an answer's status bar frame by kind: web sources and file pages.
 */
class BarFrameCounter private constructor(
    private val sourceCount: Int,
    private val pageCount: Int
) {

    /** Documents of type web_source. */
    fun getSourceCount(): Int = sourceCount

    /** Documents of type file_source. */
    fun getPageCount(): Int = pageCount

    companion object {
        /** A null or empty frame counts zero of each kind. */
        @JvmStatic
        fun count(docs: List<RelatedDoc>?): BarFrameCounter {
            if (docs.isNullOrEmpty()) {
                return BarFrameCounter(0, 0)
            }
            val sources = docs.count { it.type == RelatedDoc.TYPE_WEB_SOURCE }
            val pages = docs.count { it.type == RelatedDoc.TYPE_FILE_SOURCE }
            return BarFrameCounter(sources, pages)
        }
    }
}
