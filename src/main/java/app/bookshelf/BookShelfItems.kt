package app.bookshelf

import com.uc.application.novel.model.domain.ShelfItem
import com.uc.application.novel.model.manager.BookShelfManager

/**
 * Flattens a mixed list of books and groups into ShelfItems through the shared manager.
 */
fun List<Any>.ungroupAll(): List<ShelfItem> {
    return BookShelfManager.getInstance().flattenItems(this)
}

fun removeBooks(books: List<ShelfItem>) {
    BookShelfManager.getInstance().removeComics(books)
}

/** The same flattening, for callers that pass the list (Java: ungroupAll2). */
@JvmName("ungroupAll2")
fun ungroupAll(items: List<*>): List<ShelfItem> {
    return items.filterNotNull().ungroupAll()
}

/** Sorts the shelf items in place in the shelf's order. */
fun sortBooks(books: MutableList<ShelfItem>) {
    BookShelfManager.getInstance().sortShelfItems(books)
}

/**
 * Drops the comics from the list in place, as the shelf manager does before it lists the shelf
 * (the shelf lists books only). Callers pass a copy when the shelf's own list must stay as it is.
 */
fun itemsRemoveBooks(items: MutableList<ShelfItem?>) {
    items.removeAll { it != null && it.isComics() }
}
