package com.bravadex.android.templates.utils;

/**
 * Calls a book action of the novel bridge for a template; see {@link BookShelfHelper#queryBooks}.
 */
public final class BridgeHelper {

    private BridgeHelper() {
    }

    public static void call(String action, BookShelfHelper.BooksCallback callback, BookShelfHelper.BookFilter filter) {
        BookShelfHelper.queryBooks(action, callback, filter);
    }
}
