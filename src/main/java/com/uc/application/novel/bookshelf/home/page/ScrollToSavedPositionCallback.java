/*
 * On each notified change, scrolls the books recycler to the index of the page's top login item. A
 * negative index leaves the list where it is.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.base.ValueNotifier;

class ScrollToSavedPositionCallback extends ValueNotifier {

    final BookShelfNativePage page;

    ScrollToSavedPositionCallback(BookShelfNativePage page) {
        this.page = page;
    }

    @Override
    protected void onValueChanged(Object unused) {
        int index = BookShelfNativePage.findTopLoginItemIndex(page);
        if (index >= 0) {
            BookShelfNativePage.getBooksRecycler(page).scrollToPosition(index);
        }
    }
}
