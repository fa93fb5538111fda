package com.uc.application.novel.bookshelf.home.page;

import android.view.View;

import com.norveza.platform.widgets.nested.ConcatScrollLayout;

class BookShelfScrollableViewProvider implements ConcatScrollLayout.ViewGetter {

    final BookShelfNativePage page;

    BookShelfScrollableViewProvider(BookShelfNativePage page) {
        this.page = page;
    }

    @Override
    public View getView() {
        // Gives the concat scroll layout the page's syq recycler as its scrollable view, read from
        // the page on each call.
        return BookShelfNativePage.getSyqRecycler(page);
    }
}
