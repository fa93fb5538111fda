/*
 * Wraps BookShelfManager singleton calls for one user in method traces. Each method wraps the
 * recorder, starts a trace named after this class and the method, calls the manager, and ends the
 * trace with either the result or the caught Throwable, which it rethrows. userId goes only to the
 * manager calls that take it: saveItem, saveItems, deleteItems and markItemDeleted don't. The
 * identifier overloads of deleteBook and deleteGroup first resolve the identifier through getBook
 * or getGroup, then call the object overload, so one call leaves three nested traces on the same
 * recorder. Mixed book and group lists are flattened with ungroupAll before they reach the
 * manager.
 */
package app.bookshelf

import android.text.TextUtils
import app.bookshelf.trace.wrap
import app.shelf.identifier.ShelfBookIdentifier
import app.shelf.identifier.ShelfGroupIdentifier
import com.uc.application.novel.bookshelf.data.core.trace.TraceRecorder
import com.uc.application.novel.model.domain.ShelfItem
import com.uc.application.novel.model.manager.BookShelfManager
import group.BookGroup

/**
 * 书架常用操作集合。
 */
class BookShelfOperations(private val userId: String) {

    /**
     * 添加一本书到书架，并指定一本被移除的书。
     */
    fun addBookAndRemoveEldest(
        book: ShelfItem,
        eldest: ShelfItem?,
        recorder: TraceRecorder,
    ): Boolean {
        // The map keys match the parameter names so the trace shows what was passed; a null eldest
        // goes into the map as it is.
        val params = mapOf(
            "book" to book,
            "eldest" to eldest,
        )
        // A fresh wrapper is made on every call, so nested calls such as deleteBook by identifier
        // each get their own start and end on the shared recorder.
        val tracer = recorder.wrap()
        tracer.startMethod(this::class.java.simpleName, "addBookAndRemoveEldest", params)
        // saveItem gets the book, the eldest to drop (may be null) and the flag true; which item
        // actually leaves the shelf is up to the manager.
        try {
            // 保存书籍
            val saved = BookShelfManager.getInstance().saveItem(book, eldest, true)
            // The trace is closed before returning, and the catch below closes it on failure, so a
            // started method is ended on both paths.
            tracer.endMethod(saved)
            return saved
        } catch (e: Throwable) {
            tracer.endMethod(e)
            // The Throwable is rethrown unchanged after being recorded, so callers see the same
            // failure the manager raised.
            throw e
        }
    }

    /**
     * 添加一批书到书架，并指定若干被移除的书。
     */
    fun addBooksAndRemoveEldest(
        books: List<ShelfItem>,
        eldest: List<ShelfItem>?,
        recorder: TraceRecorder,
    ): Boolean {
        val params = mapOf(
            "books" to books,
            "eldest" to eldest,
        )
        val tracer = recorder.wrap()
        tracer.startMethod(this::class.java.simpleName, "addBooksAndRemoveEldest", params)
        // The save runs first; if saveItems throws, the eldest books are never deleted.
        try {
            // 保存书籍
            val saved = BookShelfManager.getInstance().saveItems(books, true)
            // 删除eldest中的已经失效的书籍
            if (eldest != null && !BookShelfManager.getInstance().deleteItems(eldest)) {
                // A failed deletion is only logged. The method still returns the save result, so
                // saveItems true with deleteItems false logs this error and returns true.
                tracer.logError("删除失效书籍失败")
            }
            tracer.endMethod(saved)
            return saved
        } catch (e: Throwable) {
            tracer.endMethod(e)
            throw e
        }
    }

    /**
     * 将书/分组添加到分组中
     */
    fun addBooksToGroup(group: BookGroup, items: List<Any>, recorder: TraceRecorder): Boolean {
        val params = mapOf(
            "group" to group,
            "items" to items,
        )
        val tracer = recorder.wrap()
        tracer.startMethod(this::class.java.simpleName, "addBooksToGroup", params)
        try {
            // items may mix books and groups; ungroupAll flattens them through
            // BookShelfManager.flattenItems, so the manager receives ShelfItems only.
            val results = BookShelfManager.getInstance().addItemsToGroup(userId, group, items.ungroupAll())
            tracer.endMethod(results)
            return results
        } catch (e: Throwable) {
            tracer.endMethod(e)
            throw e
        }
    }


    /**
     * 创建分组
     */
    fun createGroup(groupName: String, items: List<Any>, recorder: TraceRecorder): Boolean {
        val params = mapOf(
            "groupName" to groupName,
            "items" to items,
        )
        val tracer = recorder.wrap()
        tracer.startMethod(this::class.java.simpleName, "createGroup", params)
        try {
            // The group is made by moving the flattened items under groupName with the flag true,
            // not by a separate create call.
            val results =
                BookShelfManager.getInstance().moveItemsBetweenGroups(userId, groupName, items.ungroupAll(), true)
            tracer.endMethod(results)
            return results
        } catch (e: Throwable) {
            tracer.endMethod(e)
            throw e
        }
    }

    /**
     * 删除一本书
     */
    fun deleteBook(book: ShelfItem, recorder: TraceRecorder): Boolean {
        val params = mapOf(
            "book" to book,
        )
        val tracer = recorder.wrap()
        tracer.startMethod(this::class.java.simpleName, "deleteBook", params)
        try {
            // A single book is marked deleted through markItemDeleted, while deleteBooks goes
            // through deleteItems.
            val results = BookShelfManager.getInstance().markItemDeleted(book)
            tracer.endMethod(results)
            return results
        } catch (e: Throwable) {
            tracer.endMethod(e)
            throw e
        }
    }

    /**
     * 删除一本书
     */
    fun deleteBook(identifier: ShelfBookIdentifier, recorder: TraceRecorder): Boolean {
        val params = mapOf(
            "identifier" to identifier,
        )
        val tracer = recorder.wrap()
        tracer.startMethod(this::class.java.simpleName, "deleteBook", params)
        try {
            // getBook is called through its public method, so it records its own trace inside this
            // one.
            val book = getBook(identifier, recorder)
            // An unknown identifier returns false without touching the manager; otherwise the
            // result of the ShelfItem overload is returned.
            val result = book?.let { deleteBook(it, recorder) } ?: false
            tracer.endMethod(result)
            return result
        } catch (e: Throwable) {
            tracer.endMethod(e)
            throw e
        }
    }

    /**
     * 删除书/分组
     */
    fun deleteBookAndGroups(items: List<Any>, recorder: TraceRecorder): Boolean {
        val params = mapOf(
            "items" to items,
        )
        val tracer = recorder.wrap()
        tracer.startMethod(this::class.java.simpleName, "deleteBookAndGroups", params)
        try {
            // The return value of deleteObjects, if any, is not read: the method reports true
            // whenever the call returns without throwing.
            BookShelfManager.getInstance().deleteObjects(userId, items)
            tracer.endMethod(true)
            return true
        } catch (e: Throwable) {
            tracer.endMethod(e)
            throw e
        }
    }

    /**
     * The list goes straight to deleteItems, the same call addBooksAndRemoveEldest uses for the
     * eldest books.
     */
    fun deleteBooks(books: List<ShelfItem>, recorder: TraceRecorder): Boolean {
        val params = mapOf(
            "books" to books,
        )
        val tracer = recorder.wrap()
        tracer.startMethod(this::class.java.simpleName, "deleteBooks", params)
        try {
            val results = BookShelfManager.getInstance().deleteItems(books)
            tracer.endMethod(results)
            return results
        } catch (e: Throwable) {
            tracer.endMethod(e)
            throw e
        }
    }

    /**
     * 删除分组
     */
    fun deleteGroup(identifier: ShelfGroupIdentifier, recorder: TraceRecorder): Boolean {
        val params = mapOf(
            "identifier" to identifier,
        )
        val tracer = recorder.wrap()
        tracer.startMethod(this::class.java.simpleName, "deleteGroup", params)
        try {
            // The group is found by name in the cached groups (see getGroup), and a failed lookup
            // returns false at once.
            val group = getGroup(identifier, recorder)
            val result = group?.let {
                deleteGroup(it, recorder)
            } ?: false
            tracer.endMethod(result)
            return result
        } catch (e: Throwable) {
            tracer.endMethod(e)
            throw e
        }
    }

    /**
     * 删除分组
     */
    fun deleteGroup(group: BookGroup, recorder: TraceRecorder): Boolean {
        val params = mapOf(
            "group" to group,
        )
        val tracer = recorder.wrap()
        tracer.startMethod(this::class.java.simpleName, "deleteGroup", params)
        try {
            val results =
                BookShelfManager.getInstance().deleteGroup(userId, group, true)
            tracer.endMethod(results)
            return results
        } catch (e: Throwable) {
            tracer.endMethod(e)
            throw e
        }
    }

    /**
     * 解散分组
     */
    fun disbandGroup(group: Any, recorder: TraceRecorder): Boolean {
        // The cast runs before the trace starts, so a non-BookGroup argument throws
        // ClassCastException and leaves no trace entry.
        group as BookGroup
        val params = mapOf(
            "group" to group,
        )
        val tracer = recorder.wrap()
        tracer.startMethod(this::class.java.simpleName, "disbandGroup", params)
        try {
            val results =
                BookShelfManager.getInstance().removeGroupItems(userId, group)
            tracer.endMethod(results)
            return results
        } catch (e: Throwable) {
            tracer.endMethod(e)
            throw e
        }
    }

    /**
     * 获取所有的书籍/分组
     */
    fun getAllBookAndGroups(recorder: TraceRecorder): List<Any> {
        val tracer = recorder.wrap()
        tracer.startMethod(this::class.java.simpleName, "getAllBookAndGroups", null)
        // results is declared outside the try so the return can follow the trace, which is already
        // closed.
        val results: List<Any>?
        try {
            results = BookShelfManager.getInstance().getCachedObjects(userId)
            tracer.endMethod(results)
        } catch (e: Throwable) {
            tracer.endMethod(e)
            throw e
        }
        // If the manager returned null, the trace has already recorded null as the result, and
        // this line then throws NullPointerException.
        return results!!
    }

    /**
     * 获取所有的书
     */
    fun getAllBooks(recorder: TraceRecorder): List<ShelfItem> {
        val tracer = recorder.wrap()
        tracer.startMethod(this::class.java.simpleName, "getAllBooks", null)
        val results: List<ShelfItem>?
        try {
            // Only books are read here through getUserItems, while getAllBookAndGroups reads the
            // cached mix of books and groups.
            results = BookShelfManager.getInstance().getUserItems(userId)
            tracer.endMethod(results)
        } catch (e: Throwable) {
            tracer.endMethod(e)
            throw e
        }
        // Same as in getAllBookAndGroups: a null list is traced first, then fails here.
        return results!!
    }

    /**
     * 获取所有的分组信息
     */
    fun getAllGroups(recorder: TraceRecorder): List<BookGroup> {
        val tracer = recorder.wrap()
        tracer.startMethod(this::class.java.simpleName, "getAllGroups", null)
        val results: List<BookGroup>?
        try {
            // getGroup scans this same cached list.
            results = BookShelfManager.getInstance().getCachedGroups(userId)
            tracer.endMethod(results)
        } catch (e: Throwable) {
            tracer.endMethod(e)
            throw e
        }
        return results!!
    }

    /**
     * 获取一本书的信息
     */
    fun getBook(identifier: ShelfBookIdentifier, recorder: TraceRecorder): ShelfItem? {
        val params = mapOf(
            "identifier" to identifier,
        )
        val tracer = recorder.wrap()
        tracer.startMethod(this::class.java.simpleName, "getBook", params)
        try {
            val results =
                BookShelfManager.getInstance().findItem(userId, identifier.getBookId(), identifier.getReadType())
            tracer.endMethod(results)
            return results
        } catch (e: Throwable) {
            tracer.endMethod(e)
            throw e
        }
    }

    /**
     * 查找分组
     */
    fun getGroup(identifier: ShelfGroupIdentifier, recorder: TraceRecorder): BookGroup? {
        val params = mapOf(
            "identifier" to identifier,
        )
        val tracer = recorder.wrap()
        tracer.startMethod(this::class.java.simpleName, "getGroup", params)
        try {
            var value: BookGroup? = null
            val bookShelfManager = BookShelfManager.getInstance()
            val groupName = identifier.getGroupName()
            // TextUtils.isEmpty covers both null and "", so an empty name yields null without
            // reading the cache.
            if (!TextUtils.isEmpty(groupName)) {
                val groups = bookShelfManager.getCachedGroups(userId)
                // A linear scan that stops at the first group whose name equals groupName; with
                // duplicate names, the earlier group in the cached list wins.
                for (group in groups) {
                    if (TextUtils.equals(groupName, group.getGroupName())) {
                        value = group
                        break
                    }
                }
            }
            // A name that matches no group ends the trace with null rather than an exception.
            tracer.endMethod(value)
            return value
        } catch (e: Throwable) {
            tracer.endMethod(e)
            throw e
        }
    }

    /**
     * 判断一本书是否在书架中
     */
    fun isInBookShelf(identifier: ShelfBookIdentifier, recorder: TraceRecorder): Boolean {
        val params = mapOf(
            "identifier" to identifier,
        )
        val tracer = recorder.wrap()
        tracer.startMethod(this::class.java.simpleName, "isInBookShelf", params)
        try {
            // The lookup key is the same bookId and readType pair that getBook uses with findItem.
            val results =
                BookShelfManager.getInstance().containsBook(userId, identifier.getBookId(), identifier.getReadType())
            tracer.endMethod(results)
            return results
        } catch (e: Throwable) {
            tracer.endMethod(e)
            throw e
        }
    }

    /**
     * 将书从分组中移到书架
     */
    fun removeBooksFromGroup(
        group: BookGroup,
        books: List<ShelfItem>,
        recorder: TraceRecorder,
    ): Boolean {
        val params = mapOf(
            "group" to group,
            "books" to books,
        )
        val tracer = recorder.wrap()
        tracer.startMethod(this::class.java.simpleName, "removeBooksFromGroup", params)
        try {
            // The group and books are handed to moveItemsToGroup for this user, and its result is
            // returned as is.
            val results =
                BookShelfManager.getInstance().moveItemsToGroup(userId, group, books)
            tracer.endMethod(results)
            return results
        } catch (e: Throwable) {
            tracer.endMethod(e)
            throw e
        }
    }

    /**
     * The group to rename is found by its old name; this method doesn't check either name before
     * passing both to updateGroupField.
     */
    fun renameGroup(oldName: String, newName: String, recorder: TraceRecorder): Boolean {
        val params = mapOf(
            "oldName" to oldName,
            "newName" to newName,
        )
        val tracer = recorder.wrap()
        tracer.startMethod(this::class.java.simpleName, "renameGroup", params)
        try {
            val results =
                BookShelfManager.getInstance().updateGroupField(userId, oldName, newName)
            tracer.endMethod(results)
            return results
        } catch (e: Throwable) {
            tracer.endMethod(e)
            throw e
        }
    }

    /**
     * 更新书籍的信息
     */
    fun updateBook(book: Any, recorder: TraceRecorder): Boolean {
        // As in disbandGroup, a wrong type fails here with ClassCastException before any trace is
        // started.
        book as ShelfItem
        val params = mapOf(
            "book" to book,
        )
        val tracer = recorder.wrap()
        tracer.startMethod(this::class.java.simpleName, "updateBook", params)
        try {
            // Updating reuses the save path of addBookAndRemoveEldest with no eldest to remove.
            val results = BookShelfManager.getInstance().saveItem(book, null, true)
            tracer.endMethod(results)
            return results
        } catch (e: Throwable) {
            tracer.endMethod(e)
            throw e
        }
    }

    /**
     * 批量更新书籍的信息
     */
    fun updateBooks(books: List<ShelfItem>, recorder: TraceRecorder): Boolean {
        val params = mapOf(
            "books" to books,
        )
        val tracer = recorder.wrap()
        tracer.startMethod(this::class.java.simpleName, "updateBooks", params)
        try {
            // The same saveItems call as addBooksAndRemoveEldest, without any deletion afterwards.
            val results = BookShelfManager.getInstance().saveItems(books, true)
            tracer.endMethod(results)
            return results
        } catch (e: Throwable) {
            tracer.endMethod(e)
            throw e
        }
    }
}
