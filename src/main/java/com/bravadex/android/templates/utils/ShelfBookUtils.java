package com.bravadex.android.templates.utils;

import com.bravadex.android.templates.data.Books;

import java.util.List;

/**
 * Reads the user's books through the novel bridge; the same as {@link BookShelfHelper}, for
 * callers that use these names.
 */
public final class ShelfBookUtils {

    /** Decides whether a book is kept; it may also change the book. */
    public interface BookMatcher {
        boolean highlight(Books book);
    }

    /** Receives the books read. */
    public interface ResultCallback {
        void onSuggestions(List items);
    }

    private ShelfBookUtils() {
    }

    public static void queryBooks(String action, ResultCallback callback, BookMatcher matcher) {
        if (callback == null) {
            return;
        }
        BookShelfHelper.queryBooks(action, callback::onSuggestions,
                matcher == null ? null : matcher::highlight);
    }
}
