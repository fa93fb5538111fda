/*
 * Supplies the books recycler to ConcatScrollLayout as its scroll target, reading it from the page
 * on each call.
 */
package com.uc.application.novel.bookshelf.home.page;

import android.view.View;

import com.norveza.platform.widgets.nested.ConcatScrollLayout;

class BookShelfScrollTargetProvider implements ConcatScrollLayout.ViewGetter {

    final BookShelfNativePage page;

    BookShelfScrollTargetProvider(BookShelfNativePage page) {
        this.page = page;
    }

    @Override
    public View getView() {
        return BookShelfNativePage.getBooksRecycler(page);
    }
}
