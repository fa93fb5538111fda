/*
 * When run, reloads the edit page's data through its view model; the page hands it to the
 * move-to-group dialog.
 */
package com.uc.application.novel.bookshelf.edit;

class ReloadRunnable implements Runnable {
    final BookShelfEditPage page;

    ReloadRunnable(BookShelfEditPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        BookShelfEditPage.getViewModel(page).reload();
    }
}
