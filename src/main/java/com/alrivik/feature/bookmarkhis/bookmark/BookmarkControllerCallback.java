/*
 * Wraps the BookmarkController that onDealWithWaitDeleteItem passes to BookmarkRevocationManager
 * on each revocable delete.
 */
package com.alrivik.feature.bookmarkhis.bookmark;

/**
 * 传给 BookmarkRevocationManager 的删除流程回调。
 */
class BookmarkControllerCallback {
    final BookmarkController bookmarkController;

    BookmarkControllerCallback(BookmarkController bookmarkController) {
        this.bookmarkController = bookmarkController;
    }
}
