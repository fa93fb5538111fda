package com.uc.application.novel.bookshelf.data.core.api

import androidx.annotation.Keep
import com.uc.application.novel.bookshelf.data.core.trace.BookShelfTraceException
import app.shelf.identifier.ShelfBookIdentifier
import app.shelf.identifier.ShelfGroupIdentifier

/**
 * 书架门面接口，定义了书架的核心功能，包括图书管理、分组管理、批量操作等。
 *
 * @param OB 表示书架中的图书的数据类型。
 * @param OG 表示书架中的分组的数据类型。
 */
@Keep
interface IBookShelfFacade<OB, OG> {

    /**
     * 获取用户id
     *
     * @return 返回用户id
     */
    fun getUserId(): String

    /**
     * 获取指定的图书
     *
     * @param filter 筛选条件函数
     * @return 返回满足条件的图书，如果没有则为null
     */
    @Throws(BookShelfTraceException::class)
    fun getBook(filter: (OB) -> Boolean): OB?

    /**
     * 获取所有图书
     *
     * @return 返回书架中的所有图书
     */
    fun getAllBooks(): MutableList<OB>

    /**
     * 获取满足条件的所有图书
     *
     * @param filter 筛选条件函数
     * @return 返回满足条件的图书列表
     */
    fun getAllBooks(filter: (OB) -> Boolean): List<OB>

    /**
     * 添加图书并移除最老的图书
     *
     * @param book 要添加的图书
     * @param eldest 可能会被移除的最老图书
     * @return 操作是否成功
     */
    fun addBookAndRemoveEldest(book: OB, eldest: OB?): Boolean

    /**
     * 添加图书
     *
     * @param book 要添加的图书
     * @return 操作是否成功
     */
    @Throws(BookShelfTraceException::class)
    fun addBook(book: OB): Boolean

    /**
     * 添加图书列表并移除最老的图书
     *
     * @param books 要添加的图书列表
     * @param eldest 待移除的最老图书列表
     * @return 操作是否成功
     */
    @Throws(BookShelfTraceException::class)
    fun addBooksAndRemoveEldest(books: List<OB>, eldest: List<OB>?): Boolean

    /**
     * 添加图书列表
     *
     * @param books 要添加的图书列表
     * @return 操作是否成功
     */
    @Throws(BookShelfTraceException::class)
    fun addBooks(books: List<OB>): Boolean

    /**
     * 更新图书信息
     *
     * @param book 要更新的图书
     * @return 操作是否成功
     */
    @Throws(BookShelfTraceException::class)
    fun updateBook(book: OB): Boolean

    /**
     * 更新图书列表信息
     *
     * @param books 要更新的图书列表
     * @return 操作是否成功
     */
    fun updateBooks(books: List<OB>): Boolean

    /**
     * 删除指定图书
     *
     * @param identifier 图书的唯一标识符
     * @return 操作是否成功
     */
    @Throws(BookShelfTraceException::class)
    fun deleteBook(identifier: ShelfBookIdentifier): Boolean

    /**
     * 检查图书是否在书架中
     *
     * @param identifier 图书的唯一标识符
     * @return 如果图书在书架中，返回true，否则返回false
     */
    fun isInBookShelf(identifier: ShelfBookIdentifier): Boolean

    /**
     * 删除指定图书
     *
     * @param book 要删除的图书
     * @return 操作是否成功
     */
    fun deleteBook(book: OB): Boolean

    /**
     * 批量删除图书列表
     *
     * @param books 要删除的图书列表
     * @return 操作是否成功
     */
    @Throws(BookShelfTraceException::class)
    fun deleteBooks(books: List<OB>): Boolean

    /**
     * 获取指定名称的分组
     *
     * @param groupName 分组名称
     * @return 返回对应名称的分组，如果不存在则为null
     */
    fun getGroup(groupName: String): OG?

    /**
     * 获取指定的分组
     *
     * @param filter 筛选条件函数
     * @return 返回满足条件的分组，如果没有则为null
     */
    fun getGroup(filter: (OG) -> Boolean): OG?

    /**
     * 获取所有分组
     *
     * @return 返回书架中所有分组的列表
     */
    fun getAllGroups(): MutableList<OG>

    /**
     * 检查分组是否存在
     *
     * @param groupName 分组名称
     * @return 如果分组存在，返回true，否则返回false
     */
    @Throws(BookShelfTraceException::class)
    fun isGroupExist(groupName: String): Boolean

    /**
     * 创建新的分组
     *
     * @param groupName 新分组的名称
     * @param items 分组中的条目列表
     * @return 操作是否成功
     */
    @Throws(BookShelfTraceException::class)
    fun createGroup(groupName: String, items: List<Any>): Boolean

    /**
     * 重命名分组
     *
     * @param oldName 旧分组名
     * @param newName 新分组名
     * @return 操作是否成功
     */
    @Throws(BookShelfTraceException::class)
    fun renameGroup(oldName: String, newName: String): Boolean

    /**
     * 删除分组
     *
     * @param groupName 要删除的分组名
     * @return 操作是否成功
     */
    @Throws(BookShelfTraceException::class)
    fun deleteGroup(groupName: String): Boolean

    /**
     * 删除指定的分组
     *
     * @param group 要删除的分组
     * @return 操作是否成功
     */
    @Throws(BookShelfTraceException::class)
    fun deleteGroup(group: OG): Boolean

    /**
     * 批量移除指定分组中的图书
     *
     * @param group 要删除图书的分组
     * @param books 其中的图书列表
     * @return 操作是否成功
     */
    @Throws(BookShelfTraceException::class)
    fun removeBooksFromGroup(group: OG, books: List<OB>): Boolean

    /**
     * 移除指定分组中的图书
     *
     * @param group 要删除图书的分组
     * @param book 其中的图书
     * @return 操作是否成功
     */
    @Throws(BookShelfTraceException::class)
    fun removeBookFromGroup(group: OG, book: OB): Boolean

    /**
     * 向指定分组中添加图书
     *
     * @param group 要添加图书的分组
     * @param book 要添加的图书
     * @return 操作是否成功
     */
    @Throws(BookShelfTraceException::class)
    fun addBookToGroup(group: OG, book: OB): Boolean

    /**
     * 向指定分组中批量添加条目
     *
     * @param group 要添加图书的分组
     * @param items 要添加的条目列表
     * @return 操作是否成功
     */
    fun addBooksToGroup(group: OG, items: List<Any>): Boolean

    /**
     * 解散指定的分组
     *
     * @param group 要解散的分组
     * @return 操作是否成功
     */
    @Throws(BookShelfTraceException::class)
    fun disbandGroup(group: OG): Boolean

    /**
     * 获取所有图书和分组的数据
     *
     * @return 返回所有图书和分组的列表
     */
    fun getAllBookAndGroups(): List<Any>

    /**
     * 批量删除图书或分组
     *
     * @param items 要删除的图书或分组列表
     * @return 操作是否成功
     */
    @Throws(BookShelfTraceException::class)
    fun deleteBookAndGroups(items: List<Any>): Boolean

    /**
     * 获取指定的图书
     *
     * @param identifier 图书的唯一标识符
     * @return 返回满足条件的图书，如果没有则为null
     */
    fun getBook(identifier: ShelfBookIdentifier): OB?

    /**
     * 删除指定图书
     *
     * @param bookId 图书id
     * @param readType 图书类型
     * @return 是否成功
     */
    @Throws(BookShelfTraceException::class)
    fun deleteBook(bookId: String, readType: Int): Boolean

    /**
     * 检查图书是否在书架中
     *
     * @param bookId 图书id
     * @param readType 图书类型
     * @return boolean
     */
    fun isInBookShelf(bookId: String, readType: Int): Boolean

    /**
     * 获取指定的图书
     *
     * @param bookId 图书id
     * @param readType 图书类型
     * @return 返回满足条件的图书，如果没有则为null
     */
    fun getBook(bookId: String, readType: Int): OB?


    /**
     * 获取指定的分组
     *
     * @param identifier 唯一标识
     * @return 返回满足条件的分组，如果没有则为null
     */
    fun getGroup(identifier: ShelfGroupIdentifier): OG?

    /**
     * 删除指定的分组
     *
     * @param identifier 要删除的分组标识
     * @return 操作是否成功
     */
    @Throws(BookShelfTraceException::class)
    fun deleteGroup(identifier: ShelfGroupIdentifier): Boolean

    /**
     * 检查分组是否存在
     *
     * @param identifier 分组标识
     * @return 如果分组存在，返回true，否则返回false
     */
    @Throws(BookShelfTraceException::class)
    fun isGroupExist(identifier: ShelfGroupIdentifier): Boolean


    /**
     * 释放资源
     */
    fun release()
}
