/*
 * Bookstore tab presenter that forwards each page-shown event to the owning DorriTiaPresenter's
 * exitDorriTia. It reports itself as the bookstore tab only when the controller's bookstore tag
 * equals "tag_bookstore".
 */
package com.alrivik.feature.readingcenter;

import android.text.TextUtils;

import com.alrivik.feature.readingcenter.novel.bookstore.BookStoreContainerView;
import com.alrivik.feature.readingcenter.novel.bookstore.BookStorePresenter;

public class DorriTiaBookstoreTab extends BookStorePresenter {

    final DorriTiaPresenter controller;

    DorriTiaBookstoreTab(DorriTiaPresenter controller, BookStoreContainerView view, boolean enable) {
        super( view,  enable);
        this.controller = controller;
    }

    @Override
    public void onPageShown() {
        controller.exitDorriTia();
    }

    @Override
    public boolean isBookstoreTab() {
        return TextUtils.equals(DorriTiaPresenter.getBookStoreTag(controller), "tag_bookstore");
    }
}
