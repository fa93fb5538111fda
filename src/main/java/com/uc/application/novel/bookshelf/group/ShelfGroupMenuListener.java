/*
 * Carries out the per-book actions that the book operate dialog reports for the group manager
 * page. Each action either hands the book to the page, opens it through the page's window, or
 * shows the move-to-group dialogs with a Runnable that calls refreshAfterChange on the page.
 */
package com.uc.application.novel.bookshelf.group;

import com.uc.application.novel.bookshelf.dialog.BookShelfOperateDialog;
import com.uc.application.novel.bookshelf.dialog.MoveToGroupDialogs;
import com.uc.application.novel.model.domain.ShelfItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍菜单操作回调
 */
class ShelfGroupMenuListener implements BookShelfOperateDialog.OperateActionListener {
    final ShelfGroupManagerPage page;

    ShelfGroupMenuListener(ShelfGroupManagerPage page) {
        this.page = page;
    }

    @Override
    public void onSimilarBooks(ShelfItem bookShelfItem) {
        // Does nothing for a null book or while the page has no adapter; otherwise the single book
        // is saved as the page's selection list.
        if (bookShelfItem == null || ShelfGroupManagerPage.getAdapterOf(page) == null) {
            return;
        }
        List<ShelfItem> itemList = new ArrayList<>();
        itemList.add(bookShelfItem);
        ShelfGroupManagerPage.saveSelectedBooks(page, itemList);
    }

    @Override
    public void onMoveToGroup(ShelfItem bookShelfItem) {
        int defaultIndex = ShelfGroupManagerPage.DEFAULT_INDEX;

        // The click is reported before the dialogs are shown, whatever they do afterwards.
        ShelfGroupStats.reportMoveToGroupClick();

        List<Object> selectBooks = new ArrayList<>();
        selectBooks.add(bookShelfItem);
        // The dialogs create the group or move the book themselves; on success the shelf
        // listeners and this group page reload.
        MoveToGroupDialogs.show(selectBooks, new Runnable() {
            @Override
            public void run() {
                ShelfGroupManagerPage.refreshAfterChange(page);
            }
        });
    }

    @Override
    public void onOpenBook(ShelfItem bookShelfItem) {
        // The page's UI callback is cast to ShelfGroupManagerWindow, so opening a book needs the
        // callback to be that window.
        if (ShelfGroupManagerPage.getUiCallbackOf(page) != null) {
            ((ShelfGroupManagerWindow) ShelfGroupManagerPage.getUiCallbackOf(page)).openShelfItem(bookShelfItem);
        }
    }

    @Override
    public void onDeleteBook(ShelfItem bookShelfItem) {
        page.deleteItem(bookShelfItem);
    }
}
