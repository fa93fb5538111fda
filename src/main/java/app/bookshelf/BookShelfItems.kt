package app.bookshelf

import com.uc.application.novel.model.domain.ShelfItem
import com.uc.application.novel.model.manager.BookShelfManager

/**
 * Flattens a mixed list of books and groups into ShelfItems through the shared manager.
 */
fun List<Any>.ungroupAll(): List<ShelfItem> {
    return BookShelfManager.getInstance().ungroupAll(this)
}

fun removeBooks(books: List<ShelfItem>) {
    BookShelfManager.getInstance().removeItems(books)
}
