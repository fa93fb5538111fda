/*
 * Handles the confirm action of the disband-group dialog: it gets the shared
 * BookShelfFacadeManager, creating and registering one if none exists yet, and asks its second
 * facade to disband the page's shelf group asynchronously. The callback then shows a success or
 * failure toast and calls refreshAfterChange on the same page.
 */
package com.uc.application.novel.bookshelf.group;

import android.widget.Toast;

import androidx.annotation.Nullable;

import app.bookshelf.facade.BookShelfFacadeManager;
import app.privacy.ConfirmDialog;

import com.alrivik.ui.toast.ToastManager;

import shelfcallback.ResultCallback;

/**
 * 解散分组
 */
class DisbandGroupListener implements ConfirmDialog.ConfirmListener {
    final ShelfGroupManagerPage page;

    DisbandGroupListener(ShelfGroupManagerPage page) {
        this.page = page;
    }

    @Override
    public void confirm() {
        // 获取单例，未创建时加锁创建
        BookShelfFacadeManager manager = BookShelfFacadeManager.peekInstance();
        if (manager == null) {
            synchronized (BookShelfFacadeManager.getLock()) {
                // Re-read under the lock so that two threads that both saw null do not each create
                // and register their own manager.
                manager = BookShelfFacadeManager.peekInstance();
                if (manager == null) {
                    manager = new BookShelfFacadeManager(null);
                    BookShelfFacadeManager.setInstance(manager);
                }
            }
        }
        manager.getFacade2()
                .disbandGroupAsync(ShelfGroupManagerPage.getShelfGroupOf(page), new ResultCallback() {
                    @Override
                    public void onResult(@Nullable Object data) {
                        Boolean result = (Boolean) data;
                        String msg;
                        // A null result counts as failure, so only an explicit true shows the
                        // success toast.
                        if (result != null && result) {
                            msg = "已解散分组";
                        } else {
                            msg = "解散分组失败";
                        }
                        ToastManager.getInstance().showToast(msg, Toast.LENGTH_SHORT);
                        ShelfGroupManagerPage.refreshAfterChange(page);
                    }
                });
    }
}
