/*
 * Posted Runnable that notifies the shelf refresh listener and reloads the page through
 * refreshAfterChange.
 */
package com.uc.application.novel.bookshelf.group;

class RefreshTask implements Runnable {
    final ShelfGroupManagerPage page;

    RefreshTask(ShelfGroupManagerPage page) {
        this.page=page;
    }

    @Override
    public void run() {
        ShelfGroupManagerPage.refreshAfterChange(page);
    }
}
