/*
 * Handles the shelf-full dialog's buttons using the items and callback held by its
 * ExceedDialogTask. On confirm, it gets or creates the shared BookShelfFacadeManager, starts the
 * async add-and-remove-eldest operation with the callback wrapped in an adapter, and tracks a
 * confirm click. On cancel, it reports false and tracks a cancel click. Any other button value
 * does nothing.
 */
package com.uc.application.novel.cloudsync;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

import app.bookshelf.DelegatingBookShelfFacade;
import shelfcallback.AddShelfCallbackAdapter;
import app.bookshelf.facade.BookShelfFacadeManager;

/**
 * 弹窗按钮点击回调。
 */
class DialogClickListener implements ProDialogClickListener {
    /**
     * Supplies existingItem, newItem and callback for both branches.
     */
    final ExceedDialogTask task;

    DialogClickListener(ExceedDialogTask task) {
        this.task = task;
    }

    @Override
    public boolean onDialogClick(ProDialog3 dialog, int which, Object args) {
        if (which == ProDialog3.BUTTON_POSITIVE) {
            // 双重检查加锁获取单例
            BookShelfFacadeManager manager = BookShelfFacadeManager.getCachedInstance();
            if (manager == null) {
                // The second check under the lock keeps two callers from each creating and
                // installing a manager.
                synchronized (BookShelfFacadeManager.getLock()) {
                    manager = BookShelfFacadeManager.getCachedInstance();
                    if (manager == null) {
                        manager = new BookShelfFacadeManager(null);
                        BookShelfFacadeManager.setInstance(manager);
                    }
                }
            }
            DelegatingBookShelfFacade facade = manager.getFacade2();
            // The callback is not invoked here; the result arrives later through
            // AddShelfCallbackAdapter.
            facade.addBookAndRemoveEldestAsync(
                    task.existingItem,
                    task.newItem,
                    new AddShelfCallbackAdapter(task.callback));
            NovelSDKEngine.getInstance().getPageService().trackClick(
                    BookmarkExceedHandler.buildStatEvent("shelf_limit_notice_wnd_confirm_clk", task.existingItem.getBookId()));
        } else if (which == ProDialog3.BUTTON_NEGATIVE) {
            // The callback may be null, in which case cancel only tracks the click.
            if (task.callback != null) {
                task.callback.onResult(false);
            }
            NovelSDKEngine.getInstance().getPageService().trackClick(
                    BookmarkExceedHandler.buildStatEvent("shelf_limit_notice_wnd_cancel_clk", task.existingItem.getBookId()));
        }
        // Returns false for every button.
        return false;
    }
}
