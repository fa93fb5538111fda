/*
 * Stores a lazily resolved book info delegate, injected through setBookInfo.
 */
package app.bridge2

object BookShelfFeedLoadCallback {
    private lateinit var bookInfo: Lazy<Any>

    fun setBookInfo(delegate: Lazy<Any>) { this.bookInfo = delegate }
}
