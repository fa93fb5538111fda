package com.bravadex.android.templates.utils;

/**
 * Calls a book action of the novel bridge ("getBooksOnShelf", "getBooksHistory") for a
 * template; see {@link BookShelfHelper#queryBooks}.
 */
public final class NativeApiCaller {

    private NativeApiCaller() {
    }

    public static void call(String action, BookShelfHelper.BooksCallback callback, BookShelfHelper.BookFilter filter) {
        BookShelfHelper.queryBooks(action, callback, filter);
    }
}
