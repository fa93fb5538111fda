package com.alrivik.feature.readingcenter.novel.bookstore;

import com.bravadex.android.template.core.TemplateDataCallback;

/**
 * Passes the book store page's requests on to the page: a request starting asks for a refresh
 * (the loading state), a failed one activates the page's error state.
 */
final class BookShelfFeedLoadCallback implements TemplateDataCallback {
    private final BookStoreState.BookItemCreator page;

    BookShelfFeedLoadCallback(BookStoreState.BookItemCreator page) {
        this.page = page;
    }

    @Override
    public void onRequestStart() {
        page.onRefreshRequested();
    }

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onFailure(int resultCode, String message) {
        page.onPageActivated();
    }
}
