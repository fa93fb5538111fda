/*
 * Handles the delete dialog's answer by asking the page's view model to delete the current
 * selection with that flag, and reports privacy statistics when the flag is true.
 */
package com.uc.application.novel.bookshelf.edit;

import android.webkit.ValueCallback;

class DeleteCallback implements ValueCallback<Boolean> {
    final BookShelfEditPage page;

    DeleteCallback(BookShelfEditPage page) {
        this.page = page;
    }

    @Override
    public void onReceiveValue(Boolean onlyRemove) {
        BookShelfEditPage.getViewModel(page).deleteBooks(BookShelfEditPage.getSelectedItems(page), onlyRemove);
        if (onlyRemove) {
            BookShelfEditPage.reportPrivacyState(page);
        }
    }
}
