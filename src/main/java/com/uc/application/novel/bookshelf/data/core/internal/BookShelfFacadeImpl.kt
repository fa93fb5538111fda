/*
 * Adapts the generic shelf interface, typed by the caller's OB and OG, to BookShelfOperations by
 * casting arguments to ShelfItem or BookGroup and casting results back. Most shelf operations
 * build their own TraceRecorder and run one repository call inside withTrace. withTrace logs the
 * method name, the parameters and the result, flushes the session, and turns any failure other
 * than BookShelfTraceException into a fixed fallback value. Queries use read-only recorders and
 * writes use writable ones. Overloads that take raw ids or names build identifiers and delegate,
 * so every traced call still gets a fresh recorder.
 */
package com.uc.application.novel.bookshelf.data.core.internal

import com.uc.application.novel.bookshelf.data.core.api.IBookShelfFacade
import com.uc.application.novel.bookshelf.data.core.trace.BookShelfTraceException
import com.uc.application.novel.bookshelf.data.core.trace.TraceRecorder
import com.uc.application.novel.model.domain.ShelfItem
import java.util.UUID
import group.BookGroup
import app.shelf.identifier.ShelfBookIdentifier
import app.shelf.identifier.ShelfGroupIdentifier
import app.bookshelf.BookShelfOperations
import app.bookshelf.trace.TraceRegistry
import app.bookshelf.trace.wrap
import com.uc.application.novel.model.manager.BookShelfManager

/**
 * IBookShelfFacade impl.
 *    OB / OG 指"原始类型"泛型。
 *    Facade 内部 wrap OB ↔ ShelfItem / OG ↔ BookGroup, 调 BookShelfOperations.
 *
 * 每方法 `obtainRecorder()` + `withTrace(...)`; 查询方法用只读 recorder。
 */
class BookShelfFacadeImpl<OB, OG>(
    private val userId: String,
    private val repo: BookShelfOperations,
) : IBookShelfFacade<OB, OG> {

    /**
     * Each call makes a new recorder tagged with a random UUID and an empty, insertion-ordered
     * extension map under the "BookShelfFacade" name, so separate calls are told apart by tag;
     * only the query methods pass readOnly = true.
     */
    private fun obtainRecorder(readOnly: Boolean = false): TraceRecorder {
        val tagId = UUID.randomUUID().toString()
        val ext = LinkedHashMap<String, Any>()
        return TraceRecorder(TraceRegistry, "BookShelfFacade", tagId, ext, readOnly)
    }

    /**
     * 在 recorder 下执行 block 并记录入参/结果; 出错时记录异常并返回 default,
     * BookShelfTraceException 则继续抛出。
     */
    private inline fun <T> String.withTrace(
        recorder: TraceRecorder,
        default: T,
        params: Map<String, Any?>?,
        block: () -> T,
    ): T {
        // The depth check sits before the try, so a recorder that already has a method open is
        // refused with an exception that reaches the caller directly, with no session started or
        // flushed.
        if (recorder.getDepth().get() != 0) {
            throw BookShelfTraceException("Only top level method can use withTrace")
        }
        val session = recorder.wrap()
        // Records the runtime class name, the receiver string as the method name, and params,
        // which is null for the parameterless queries.
        session.startMethod(this@BookShelfFacadeImpl.javaClass.simpleName, this, params)
        val result: T
        try {
            // endMethod is inside the try, so a failure while recording the result is handled the
            // same way as a failure of block.
            result = block()
            session.endMethod(result)
        } catch (e: Throwable) {
            try {
                // For example, if addBook's repository call throws IllegalStateException, this
                // records "DEFAULT: false, throws: java.lang.IllegalStateException…", then
                // finishes the session, flushes it and returns false.
                session.endMethod("DEFAULT: $default, throws: $e")
                session.finishWithThrowable(e, "")
                // Only trace exceptions escape; anything else, including a ClassCastException from
                // the casts inside block, ends in return default below.
                if (e is BookShelfTraceException) {
                    throw e
                }
            } finally {
                // finally makes the failed session flush even when the trace exception is
                // rethrown.
                session.flush()
            }
            return default
        }
        // The success path flushes separately, because the catch branch has already returned.
        session.flush()
        return result
    }

    override fun getUserId(): String = userId

    /**
     * Called when the facade pool drops this user's facade: the shelf manager's cached lists of
     * the user are dropped with it, and are rebuilt from the database on the next read.
     */
    override fun release() {
        BookShelfManager.getInstance().releaseUserCache(userId)
    }

    // ---- 添加 ----

    override fun addBook(book: OB): Boolean {
        val recorder = obtainRecorder()
        return "addBook".withTrace(recorder, false, mapOf("book" to book)) {
            // A single add reuses the eldest-removing repository path, with null meaning nothing
            // is evicted.
            repo.addBookAndRemoveEldest(book as ShelfItem, null, recorder)
        }
    }

    override fun addBookAndRemoveEldest(book: OB, eldest: OB?): Boolean {
        val recorder = obtainRecorder()
        return "addBookAndRemoveEldest".withTrace(recorder, false, mapOf("book" to book, "eldest" to eldest)) {
            repo.addBookAndRemoveEldest(book as ShelfItem, eldest as ShelfItem?, recorder)
        }
    }

    override fun addBookToGroup(group: OG, book: OB): Boolean {
        val recorder = obtainRecorder()
        return "addBookToGroup".withTrace(recorder, false, mapOf("group" to group, "book" to book)) {
            // The one book is wrapped in a one-element list so single and bulk group adds share
            // the same repository method.
            repo.addBooksToGroup(group as BookGroup, listOf(book as ShelfItem), recorder)
        }
    }

    override fun addBooks(books: List<OB>): Boolean {
        val recorder = obtainRecorder()
        return "addBooks".withTrace(recorder, false, mapOf("books" to books)) {
            @Suppress("UNCHECKED_CAST")
            val coreBooks = books as List<ShelfItem>
            repo.addBooksAndRemoveEldest(coreBooks, null, recorder)
        }
    }

    override fun addBooksAndRemoveEldest(books: List<OB>, eldest: List<OB>?): Boolean {
        val recorder = obtainRecorder()
        return "addBooksAndRemoveEldest".withTrace(recorder, false, mapOf("books" to books, "eldest" to eldest)) {
            @Suppress("UNCHECKED_CAST")
            repo.addBooksAndRemoveEldest(books as List<ShelfItem>, eldest as List<ShelfItem>?, recorder)
        }
    }

    override fun addBooksToGroup(group: OG, items: List<Any>): Boolean {
        val recorder = obtainRecorder()
        return "addBooksToGroup".withTrace(recorder, false, mapOf("group" to group, "items" to items)) {
            repo.addBooksToGroup(group as BookGroup, items, recorder)
        }
    }

    override fun createGroup(groupName: String, items: List<Any>): Boolean {
        val recorder = obtainRecorder()
        return "createGroup".withTrace(recorder, false, mapOf("groupName" to groupName, "items" to items)) {
            repo.createGroup(groupName, items, recorder)
        }
    }

    // ---- 删除 ----

    override fun deleteBook(book: OB): Boolean {
        val recorder = obtainRecorder()
        return "deleteBook".withTrace(recorder, false, mapOf("book" to book)) {
            repo.deleteBook(book as ShelfItem, recorder)
        }
    }

    override fun deleteBookAndGroups(items: List<Any>): Boolean {
        val recorder = obtainRecorder()
        return "deleteBookAndGroups".withTrace(recorder, false, mapOf("items" to items)) {
            // The repository result is not used: the method reports true whenever this call
            // returns, and false only if it throws something other than a trace exception.
            repo.deleteBookAndGroups(items, recorder)
            true
        }
    }

    override fun deleteBooks(books: List<OB>): Boolean {
        val recorder = obtainRecorder()
        return "deleteBooks".withTrace(recorder, false, mapOf("books" to books)) {
            @Suppress("UNCHECKED_CAST")
            repo.deleteBooks(books as List<ShelfItem>, recorder)
        }
    }

    override fun deleteGroup(group: OG): Boolean {
        val recorder = obtainRecorder()
        return "deleteGroup".withTrace(recorder, false, mapOf("group" to group)) {
            repo.deleteGroup(group as BookGroup, recorder)
        }
    }

    override fun disbandGroup(group: OG): Boolean {
        val recorder = obtainRecorder()
        return "disbandGroup".withTrace(recorder, false, mapOf("group" to group)) {
            repo.disbandGroup(group as Any, recorder)
        }
    }

    // ---- 查询 ----

    override fun getAllBookAndGroups(): List<Any> {
        // Read-only recorder; a failed read yields an empty list rather than an exception.
        val recorder = obtainRecorder(true)
        return "getAllBookAndGroups".withTrace(recorder, emptyList(), null) {
            repo.getAllBookAndGroups(recorder)
        }
    }

    override fun getAllBooks(): MutableList<OB> {
        val recorder = obtainRecorder(true)
        return "getAllBooks".withTrace(recorder, mutableListOf(), null) {
            @Suppress("UNCHECKED_CAST")
            (repo.getAllBooks(recorder) as List<OB>).toMutableList()
        }
    }

    /**
     * The filter runs after getAllBooks has finished and flushed its trace, so filtering is not
     * recorded and an exception thrown by the filter reaches the caller instead of becoming an
     * empty list.
     */
    override fun getAllBooks(filter: (OB) -> Boolean): List<OB> {
        // 在 Facade 内 filter
        return getAllBooks().filter(filter)
    }

    override fun getAllGroups(): MutableList<OG> {
        val recorder = obtainRecorder(true)
        return "getAllGroups".withTrace(recorder, mutableListOf(), null) {
            @Suppress("UNCHECKED_CAST")
            (repo.getAllGroups(recorder) as List<OG>).toMutableList()
        }
    }

    override fun getBook(identifier: ShelfBookIdentifier): OB? {
        val recorder = obtainRecorder(true)
        // A failed lookup and a missing book both come back as null.
        return "getBook".withTrace(recorder, null, mapOf("identifier" to identifier)) {
            @Suppress("UNCHECKED_CAST")
            repo.getBook(identifier, recorder) as OB?
        }
    }

    override fun getGroup(identifier: ShelfGroupIdentifier): OG? {
        val recorder = obtainRecorder(true)
        return "getGroup".withTrace(recorder, null, mapOf("identifier" to identifier)) {
            @Suppress("UNCHECKED_CAST")
            repo.getGroup(identifier, recorder) as OG?
        }
    }

    override fun isGroupExist(identifier: ShelfGroupIdentifier): Boolean {
        val recorder = obtainRecorder(true)
        return "isGroupExist".withTrace(recorder, false, mapOf("identifier" to identifier)) {
            // Existence is derived from the group lookup, so a lookup that fails returns false,
            // exactly like a group that does not exist.
            repo.getGroup(identifier, recorder) != null
        }
    }

    override fun isInBookShelf(identifier: ShelfBookIdentifier): Boolean {
        val recorder = obtainRecorder(true)
        return "isInBookShelf".withTrace(recorder, false, mapOf("identifier" to identifier)) {
            repo.isInBookShelf(identifier, recorder)
        }
    }

    // ---- 移除 ----

    override fun removeBookFromGroup(group: OG, book: OB): Boolean {
        val recorder = obtainRecorder()
        return "removeBookFromGroup".withTrace(recorder, false, mapOf("group" to group, "book" to book)) {
            // Wrapped into a one-element list to share the bulk removal path.
            repo.removeBooksFromGroup(group as BookGroup, listOf(book as ShelfItem), recorder)
        }
    }

    override fun removeBooksFromGroup(group: OG, books: List<OB>): Boolean {
        val recorder = obtainRecorder()
        return "removeBooksFromGroup".withTrace(recorder, false, mapOf("group" to group, "books" to books)) {
            @Suppress("UNCHECKED_CAST")
            repo.removeBooksFromGroup(group as BookGroup, books as List<ShelfItem>, recorder)
        }
    }

    // ---- 重命名 ----

    override fun renameGroup(oldName: String, newName: String): Boolean {
        val recorder = obtainRecorder()
        return "renameGroup".withTrace(recorder, false, mapOf("oldName" to oldName, "newName" to newName)) {
            repo.renameGroup(oldName, newName, recorder)
        }
    }

    // ---- 更新 ----

    override fun updateBook(book: OB): Boolean {
        val recorder = obtainRecorder()
        return "updateBook".withTrace(recorder, false, mapOf("book" to book)) {
            // Only this single update passes the book as Any without casting it to ShelfItem;
            // updateBooks casts the list instead.
            repo.updateBook(book as Any, recorder)
        }
    }

    override fun updateBooks(books: List<OB>): Boolean {
        val recorder = obtainRecorder()
        return "updateBooks".withTrace(recorder, false, mapOf("books" to books)) {
            @Suppress("UNCHECKED_CAST")
            repo.updateBooks(books as List<ShelfItem>, recorder)
        }
    }

    // ---- convenience overloads (各自转到主方法) ----

    override fun getBook(bookId: String, sourceId: Int): OB? =
        getBook(ShelfBookIdentifier(bookId, sourceId))

    /**
     * Name overloads build an identifier and go through the traced identifier method, so the trace
     * shows the identifier rather than the raw name.
     */
    override fun getGroup(groupName: String): OG? =
        getGroup(ShelfGroupIdentifier(groupName))

    /**
     * Unlike getAllBooks(filter), the scan runs inside the traced block, so a throwing filter
     * yields null; the lambda object itself is logged as the parameter.
     */
    override fun getBook(filter: (OB) -> Boolean): OB? {
        // Facade 内循环找第一个满足 filter 的书
        val recorder = obtainRecorder(true)
        return "getBook".withTrace(recorder, null, mapOf("filter" to filter)) {
            @Suppress("UNCHECKED_CAST")
            repo.getAllBooks(recorder).firstOrNull { filter(it as OB) } as OB?
        }
    }

    /**
     * Same pattern for groups: the first group the filter accepts, or null when there is none or
     * the scan fails.
     */
    override fun getGroup(filter: (OG) -> Boolean): OG? {
        val recorder = obtainRecorder(true)
        return "getGroup".withTrace(recorder, null, mapOf("filter" to filter)) {
            @Suppress("UNCHECKED_CAST")
            repo.getAllGroups(recorder).firstOrNull { filter(it as OG) } as OG?
        }
    }

    /**
     * Raw id and source are packed into a ShelfBookIdentifier, so this and the identifier overload
     * share one trace entry.
     */
    override fun isInBookShelf(bookId: String, sourceId: Int): Boolean =
        isInBookShelf(ShelfBookIdentifier(bookId, sourceId))

    override fun deleteBook(bookId: String, sourceId: Int): Boolean =
        deleteBook(ShelfBookIdentifier(bookId, sourceId))

    override fun deleteGroup(groupName: String): Boolean =
        deleteGroup(ShelfGroupIdentifier(groupName))

    override fun isGroupExist(groupName: String): Boolean =
        isGroupExist(ShelfGroupIdentifier(groupName))

    /**
     * Deletes by identifier, leaving the repository to resolve which book it names.
     */
    override fun deleteBook(identifier: ShelfBookIdentifier): Boolean {
        val recorder = obtainRecorder()
        return "deleteBook".withTrace(recorder, false, mapOf("identifier" to identifier)) {
            repo.deleteBook(identifier, recorder)
        }
    }

    /**
     * Group deletion by identifier, with false both when the repository reports failure and when
     * it throws.
     */
    override fun deleteGroup(identifier: ShelfGroupIdentifier): Boolean {
        val recorder = obtainRecorder()
        return "deleteGroup".withTrace(recorder, false, mapOf("identifier" to identifier)) {
            repo.deleteGroup(identifier, recorder)
        }
    }
}
