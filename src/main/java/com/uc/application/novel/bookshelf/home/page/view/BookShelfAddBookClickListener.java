/*
 * Click handler for the add-book view. When a click is accepted, it dispatches an importLocalBook
 * key through the view's action dispatcher, then reports the click with location bottom and
 * shelf_entry bookstore.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import android.view.View;

import java.util.HashMap;

import com.norveza.platform.framework.util.ClickUtils;
import com.uc.application.novel.bookshelf.base.BookKey;
import bookshelf.stat.BookShelfStatHelper;

class BookShelfAddBookClickListener implements View.OnClickListener {

    final BookShelfAddBookView addBookView;

    BookShelfAddBookClickListener(BookShelfAddBookView view) {
        this.addBookView = view;
    }

    @Override
    public void onClick(View v) {
        // Both steps run only when ClickUtils.isFastClick() returns true; on any other click
        // nothing happens.
        if (ClickUtils.isFastClick()) {
            BookShelfAddBookView.getActionDispatcher(addBookView).dispatchEvent(new BookKey("importLocalBook"));
            HashMap<String, String> args = new HashMap<>();
            args.put("location", "bottom");
            args.put("shelf_entry", "bookstore");
            BookShelfStatHelper.reportImportLocalBookClick(args);
        }
    }
}
