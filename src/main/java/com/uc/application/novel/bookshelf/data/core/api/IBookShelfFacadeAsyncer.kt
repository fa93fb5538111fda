package com.uc.application.novel.bookshelf.data.core.api

import androidx.annotation.Keep
import shelfcallback.ResultCallback
import app.shelf.identifier.ShelfBookIdentifier
import app.shelf.identifier.ShelfGroupIdentifier

/**
 * 书架的异步门面接口，提供了一系列的异步操作方法，用于执行书架相关的数据操作，
 * 包括添加、更新、删除图书及分组等操作。
 *
 * 所有方法的执行都会在后台线程进行，完成后通过回调返回结果。
 *
 * @param OB 表示书架中的图书的数据类型。
 * @param OG 表示书架中的分组的数据类型。
 */
@Keep
interface IBookShelfFacadeAsyncer<OB, OG> {

    // ======================== 用户类操作 ===========================

    /**
     * 异步获取用户id
     *
     * @param callback 操作完成后的回调，返回用户id
     */
    fun getUserIdAsync(callback: ResultCallback?)

    // ======================== 图书类操作 ===========================

    /**
     * 异步添加图书
     *
     * @param book     要添加的图书
     * @param callback 操作完成后的回调，返回是否成功
     */
    fun addBookAsync(book: OB, callback: ResultCallback?)

    /**
     * 异步添加图书并移除最老的图书
     *
     * @param book     要添加的图书
     * @param callback 操作完成后的回调，返回是否成功
     */
    fun addBookAndRemoveEldestAsync(book: OB, eldest: OB?, callback: ResultCallback?)

    /**
     * 异步添加图书列表
     *
     * @param books    要添加的图书列表
     * @param callback 操作完成后的回调，返回是否成功
     */
    fun addBooksAsync(books: List<OB>, callback: ResultCallback?)

    /**
     * 异步添加图书列表并移除最老的图书
     *
     * @param books    要添加的图书列表
     * @param callback 操作完成后的回调，返回是否成功
     */
    fun addBooksAndRemoveEldestAsync(books: List<OB>, eldest: List<OB>?, callback: ResultCallback?)

    /**
     * 异步更新图书信息
     *
     * @param book     要更新的图书
     * @param callback 操作完成后的回调，返回是否成功
     */
    fun updateBookAsync(book: OB, callback: ResultCallback?)

    /**
     * 异步更新图书列表信息
     *
     * @param books    要更新的图书列表
     * @param callback 操作完成后的回调，返回是否成功
     */
    fun updateBooksAsync(books: List<OB>, callback: ResultCallback?)

    /**
     * 异步删除指定图书
     *
     * @param identifier 图书的唯一标识符
     * @param callback   操作完成后的回调，返回是否成功
     */
    fun deleteBookAsync(identifier: ShelfBookIdentifier, callback: ResultCallback?)

    /**
     * 异步删除指定图书
     *
     * @param book     要删除的图书
     * @param callback 操作完成后的回调，返回是否成功
     */
    fun deleteBookAsync(book: OB, callback: ResultCallback?)

    /**
     * 异步批量删除图书列表
     *
     * @param books    要删除的图书列表
     * @param callback 操作完成后的回调，返回是否成功
     */
    fun deleteBooksAsync(books: List<OB>, callback: ResultCallback?)

    /**
     * 删除指定图书
     *
     * @param bookId    图书id
     * @param readType  图书类型
     * @param callback  操作完成后的回调，返回是否成功
     */
    fun deleteBookAsync(bookId: String, readType: Int, callback: ResultCallback?)

    // ======================== 图书分组类操作 ===========================

    /**
     * 异步创建新的分组
     *
     * @param groupName 新分组的名称
     * @param items     分组中的条目列表
     * @param callback  操作完成后的回调，返回是否成功
     */
    fun createGroupAsync(groupName: String, items: List<Any>, callback: ResultCallback?)

    /**
     * 异步重命名分组
     *
     * @param oldName  旧分组名称
     * @param newName  新分组名称
     * @param callback 操作完成后的回调，返回是否成功
     */
    fun renameGroupAsync(oldName: String, newName: String, callback: ResultCallback?)

    /**
     * 异步删除指定的分组
     *
     * @param groupName 要删除的分组名称
     * @param callback  操作完成后的回调，返回是否成功
     */
    fun deleteGroupAsync(groupName: String, callback: ResultCallback?)

    /**
     * 异步删除指定的分组
     *
     * @param group    要删除的分组
     * @param callback 操作完成后的回调，返回是否成功
     */
    fun deleteGroupAsync(group: OG, callback: ResultCallback?)

    /**
     * 异步删除指定的分组
     *
     * @param identifier 要删除的分组标识
     * @param callback   操作完成后的回调，返回是否成功
     */
    fun deleteGroupAsync(identifier: ShelfGroupIdentifier, callback: ResultCallback?)

    /**
     * 异步移除指定分组中的图书
     *
     * @param group    分组
     * @param book     要移除的图书
     * @param callback 操作完成后的回调，返回是否成功
     */
    fun removeBookFromGroupAsync(group: OG, book: OB, callback: ResultCallback?)

    /**
     * 异步批量移除指定分组中的图书
     *
     * @param group    分组
     * @param books    要移除的图书列表
     * @param callback 操作完成后的回调，返回是否成功
     */
    fun removeBooksFromGroupAsync(group: OG, books: List<OB>, callback: ResultCallback?)

    /**
     * 异步向指定分组添加图书
     *
     * @param group    分组
     * @param book     要添加的图书
     * @param callback 操作完成后的回调，返回是否成功
     */
    fun addBookToGroupAsync(group: OG, book: OB, callback: ResultCallback?)

    /**
     * 异步向指定分组添加条目列表
     *
     * @param group    分组
     * @param items    要添加的条目列表
     * @param callback 操作完成后的回调，返回是否成功
     */
    fun addBooksToGroupAsync(group: OG, items: List<Any>, callback: ResultCallback?)

    /**
     * 异步解散指定的分组
     *
     * @param group    要解散的分组
     * @param callback 操作完成后的回调，返回是否成功
     */
    fun disbandGroupAsync(group: OG, callback: ResultCallback?)

    /**
     * 异步批量删除图书或分组
     *
     * @param items    要删除的图书或分组列表
     * @param callback 操作完成后的回调，返回是否成功
     */
    fun deleteBookAndGroupsAsync(items: List<Any>, callback: ResultCallback?)
}
