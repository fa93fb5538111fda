/*
 * Ends the pull-to-refresh animation on the page's refresh layout whenever its watched value
 * changes, ignoring the value itself.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.base.ValueNotifier;

class ReloadCallback extends ValueNotifier {
    final BookShelfNativePage page;

    ReloadCallback(BookShelfNativePage page) {
        this.page = page;
    }

    @Override
    protected void onValueChanged(Object unused) {
        BookShelfNativePage.getRefreshLayout(page).finishRefresh();
    }
}
