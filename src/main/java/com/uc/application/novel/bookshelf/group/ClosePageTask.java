/*
 * Posted Runnable that closes the page's host window: if the page has a UI callback, it clears the
 * page's deferred-close flag, then finishes that callback, cast to ShelfGroupManagerWindow, unless
 * it is already finishing.
 */
package com.uc.application.novel.bookshelf.group;

class ClosePageTask implements Runnable {
    final ShelfGroupManagerPage page;

    ClosePageTask(ShelfGroupManagerPage page) {
        this.page=page;
    }

    @Override
    public void run() {
        if (ShelfGroupManagerPage.getUiCallbackOf(page) != null) {
            ShelfGroupManagerPage.setPendingRefresh(page, false);
            ShelfGroupManagerWindow window = (ShelfGroupManagerWindow) ShelfGroupManagerPage.getUiCallbackOf(page);
            if (!window.isFinishing()) {
                window.finishWindow(true);
            }
        }
    }
}
