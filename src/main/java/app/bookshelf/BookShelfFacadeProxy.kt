/*
 * Presents one object that answers both the blocking and the callback-based bookshelf interfaces
 * by handing each call, with its arguments unchanged, to one of two wrapped objects. Methods that
 * return a value directly go to facade, and every method ending in Async goes to asyncer, so
 * threading and callback delivery are whatever asyncer does. The proxy holds no state beyond the
 * two references fixed at construction, and it adds no checks, caching or ordering between calls.
 * Results and exceptions from either target pass straight back to the caller.
 */
package app.bookshelf

import app.callback.ResultCallback
import com.uc.application.novel.bookshelf.data.core.api.IBookShelfFacade
import com.uc.application.novel.bookshelf.data.core.api.IBookShelfFacadeAsyncer
import com.uc.application.novel.bookshelf.data.core.trace.BookShelfTraceException
import com.uc.application.novel.model.domain.ShelfItem
import functional.Callback2
import novel.shelf.MergedShelfGroup
import shelf.ShelfBookIdentifier
import shelf.ShelfGroupIdentifier

/**
 * Forwards synchronous calls to [facade] and asynchronous ones to [asyncer].
 */
class BookShelfFacadeProxy(
    private val facade: IBookShelfFacade<ShelfItem, MergedShelfGroup>,
    private val asyncer: IBookShelfFacadeAsyncer<ShelfItem, MergedShelfGroup>
) : IBookShelfFacade<ShelfItem, MergedShelfGroup>, IBookShelfFacadeAsyncer<ShelfItem, MergedShelfGroup> {
    @Throws(BookShelfTraceException::class) override fun addBook(book: Any): Boolean = facade.addBook(book)
    /**
     * eldest may be null and reaches facade as null; whether anything is removed in that case is
     * decided by facade.
     */
    override fun addBookAndRemoveEldest(book: Any, eldest: Any?): Boolean = facade.addBookAndRemoveEldest(book, eldest)
    /**
     * The proxy never invokes callback itself, null or not; only asyncer does, and the return
     * value is whatever asyncer returns.
     */
    override fun addBookAndRemoveEldestAsync(book: Any, eldest: Any?, callback: ResultCallback<Unit>?) = asyncer.addBookAndRemoveEldestAsync(book, eldest, callback)
    override fun addBookAsync(book: Any, callback: ResultCallback<Unit>?) = asyncer.addBookAsync(book, callback)
    @Throws(BookShelfTraceException::class) override fun addBookToGroup(group: Any, book: Any): Boolean = facade.addBookToGroup(group, book)
    override fun addBookToGroupAsync(group: Any, book: Any, callback: ResultCallback<Unit>?) = asyncer.addBookToGroupAsync(group, book, callback)
    /**
     * The list is typed MutableList<*>, so element types are not checked here; facade receives the
     * same list instance, so any change it makes to the list is visible to the caller.
     */
    @Throws(BookShelfTraceException::class) override fun addBooks(books: MutableList<*>): Boolean = facade.addBooks(books)
    @Throws(BookShelfTraceException::class) override fun addBooksAndRemoveEldest(books: MutableList<*>, eldestBooks: MutableList<*>?): Boolean = facade.addBooksAndRemoveEldest(books, eldestBooks)
    override fun addBooksAndRemoveEldestAsync(books: MutableList<*>, eldestBooks: MutableList<*>?, callback: ResultCallback<Unit>?) = asyncer.addBooksAndRemoveEldestAsync(books, eldestBooks, callback)
    override fun addBooksAsync(books: MutableList<*>, callback: ResultCallback<Unit>?) = asyncer.addBooksAsync(books, callback)
    override fun addBooksToGroup(group: Any, items: MutableList<*>): Boolean = facade.addBooksToGroup(group, items)
    override fun addBooksToGroupAsync(group: Any, items: MutableList<*>, callback: ResultCallback<Unit>?) = asyncer.addBooksToGroupAsync(group, items, callback)
    /**
     * groupName and items go to facade as given; duplicate names or items are not filtered by the
     * proxy.
     */
    @Throws(BookShelfTraceException::class) override fun createGroup(groupName: String, items: MutableList<*>): Boolean = facade.createGroup(groupName, items)
    override fun createGroupAsync(groupName: String, items: MutableList<*>, callback: ResultCallback<Unit>?) = asyncer.createGroupAsync(groupName, items, callback)
    /**
     * This overload identifies the book by object; the (bookId, bookType) and ShelfBookIdentifier
     * overloads further down reach facade with different keys.
     */
    override fun deleteBook(book: Any): Boolean = facade.deleteBook(book)
    @Throws(BookShelfTraceException::class) override fun deleteBookAndGroups(items: MutableList<*>): Boolean = facade.deleteBookAndGroups(items)
    override fun deleteBookAndGroupsAsync(items: MutableList<*>, callback: ResultCallback<Unit>?) = asyncer.deleteBookAndGroupsAsync(items, callback)
    override fun deleteBookAsync(book: Any, callback: ResultCallback<Unit>?) = asyncer.deleteBookAsync(book, callback)
    @Throws(BookShelfTraceException::class) override fun deleteBooks(books: MutableList<*>): Boolean = facade.deleteBooks(books)
    override fun deleteBooksAsync(books: MutableList<*>, callback: ResultCallback<Unit>?) = asyncer.deleteBooksAsync(books, callback)
    @Throws(BookShelfTraceException::class) override fun deleteGroup(group: Any): Boolean = facade.deleteGroup(group)
    override fun deleteGroupAsync(group: Any, callback: ResultCallback<Unit>?) = asyncer.deleteGroupAsync(group, callback)
    /**
     * disbandGroup and deleteGroup are separate facade calls; the proxy treats them alike, and any
     * difference in what happens to the group's books lies in facade.
     */
    @Throws(BookShelfTraceException::class) override fun disbandGroup(group: Any): Boolean = facade.disbandGroup(group)
    override fun disbandGroupAsync(group: Any, callback: ResultCallback<Unit>?) = asyncer.disbandGroupAsync(group, callback)
    /**
     * Typed List<Any>, so callers must check each element's type; the list comes from facade with
     * no copy made here.
     */
    override fun getAllBookAndGroups(): List<Any> = facade.getAllBookAndGroups()
    override fun getAllBooks(): List<ShelfItem> = facade.getAllBooks()
    override fun getAllGroups(): List<MergedShelfGroup> = facade.getAllGroups()
    override fun getBook(bookId: String, bookType: Int): Any? = facade.getBook(bookId, bookType)
    override fun getGroup(groupName: String): Any? = facade.getGroup(groupName)
    /**
     * The blocking getUserId goes to facade while getUserIdAsync goes to asyncer, so the two can
     * be answered by different objects.
     */
    override fun getUserId(): String = facade.getUserId()
    override fun getUserIdAsync(callback: ResultCallback<String>?) = asyncer.getUserIdAsync(callback)
    @Throws(BookShelfTraceException::class) override fun isGroupExist(groupName: String): Boolean = facade.isGroupExist(groupName)
    override fun isInBookShelf(bookId: String, bookType: Int): Boolean = facade.isInBookShelf(bookId, bookType)
    /**
     * release is forwarded to facade only; asyncer receives no call from it.
     */
    override fun release() = facade.release()
    @Throws(BookShelfTraceException::class) override fun removeBookFromGroup(group: Any, book: Any): Boolean = facade.removeBookFromGroup(group, book)
    override fun removeBookFromGroupAsync(group: Any, book: Any, callback: ResultCallback<Unit>?) = asyncer.removeBookFromGroupAsync(group, book, callback)
    @Throws(BookShelfTraceException::class) override fun removeBooksFromGroup(group: Any, books: MutableList<*>): Boolean = facade.removeBooksFromGroup(group, books)
    override fun removeBooksFromGroupAsync(group: Any, books: MutableList<*>, callback: ResultCallback<Unit>?) = asyncer.removeBooksFromGroupAsync(group, books, callback)
    @Throws(BookShelfTraceException::class) override fun renameGroup(oldName: String, newName: String): Boolean = facade.renameGroup(oldName, newName)
    override fun renameGroupAsync(oldName: String, newName: String, callback: ResultCallback<Unit>?) = asyncer.renameGroupAsync(oldName, newName, callback)
    @Throws(BookShelfTraceException::class) override fun updateBook(book: Any): Boolean = facade.updateBook(book)
    override fun updateBookAsync(book: Any, callback: ResultCallback<Unit>?) = asyncer.updateBookAsync(book, callback)
    override fun updateBooks(books: MutableList<*>): Boolean = facade.updateBooks(books)
    override fun updateBooksAsync(books: MutableList<*>, callback: ResultCallback<Unit>?) = asyncer.updateBooksAsync(books, callback)
    /**
     * bookId and bookType together form the key, as in getBook and isInBookShelf above; both are
     * forwarded without validation.
     */
    @Throws(BookShelfTraceException::class) override fun deleteBook(bookId: String, bookType: Int): Boolean = facade.deleteBook(bookId, bookType)
    override fun deleteBookAsync(bookId: String, bookType: Int, callback: ResultCallback<Unit>?) = asyncer.deleteBookAsync(bookId, bookType, callback)
    @Throws(BookShelfTraceException::class) override fun deleteGroup(groupName: String): Boolean = facade.deleteGroup(groupName)
    override fun deleteGroupAsync(groupName: String, callback: ResultCallback<Unit>?) = asyncer.deleteGroupAsync(groupName, callback)
    /**
     * The filter is a Callback2 with unchecked type arguments and the result is List<*> rather
     * than List<ShelfItem>, so callers cast elements themselves; how the filter is applied is up
     * to facade.
     */
    override fun getAllBooks(filter: Callback2<*, *>): List<*> = facade.getAllBooks(filter)
    @Throws(BookShelfTraceException::class) override fun getBook(filter: Callback2<*, *>): Any? = facade.getBook(filter)
    override fun getGroup(filter: Callback2<*, *>): Any? = facade.getGroup(filter)
    @Throws(BookShelfTraceException::class) override fun isGroupExist(identifier: ShelfGroupIdentifier): Boolean = facade.isGroupExist(identifier)
    override fun isInBookShelf(identifier: ShelfBookIdentifier): Boolean = facade.isInBookShelf(identifier)

    /**
     * Third deleteBook overload, keyed by ShelfBookIdentifier; Kotlin picks among the three by
     * static argument type, so an identifier held in a variable typed Any would select the object
     * overload instead.
     */
    @Throws(BookShelfTraceException::class) override fun deleteBook(identifier: ShelfBookIdentifier): Boolean = facade.deleteBook(identifier)
    override fun deleteBookAsync(identifier: ShelfBookIdentifier, callback: ResultCallback<Unit>?) = asyncer.deleteBookAsync(identifier, callback)
    @Throws(BookShelfTraceException::class) override fun deleteGroup(identifier: ShelfGroupIdentifier): Boolean = facade.deleteGroup(identifier)
    override fun deleteGroupAsync(identifier: ShelfGroupIdentifier, callback: ResultCallback<Unit>?) = asyncer.deleteGroupAsync(identifier, callback)
    /**
     * Lookups by identifier return Any?, and a null from facade is returned as is, so callers must
     * check for null and cast a non-null result.
     */
    override fun getBook(identifier: ShelfBookIdentifier): Any? = facade.getBook(identifier)
    override fun getGroup(identifier: ShelfGroupIdentifier): Any? = facade.getGroup(identifier)
}
