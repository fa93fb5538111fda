package com.norveza.platform.community.quark.post.post.widget;

import com.bravadex.android.templates.data.Books;

/**
 * Told which action the user took on a book shown in a post (from the book's tool menu or its
 * card): its name was copied, it was opened to read or searched for. Each call comes after the
 * action itself has run, so a holder overrides only the ones it follows.
 */
public interface BookActionCallback {

    default void onCopyClick(Books book) {
    }

    default void onReadClick(Books book) {
    }

    default void onDirectRead(Books book) {
    }

    default void onSearchClick(Books book) {
    }

    default void onDirectSearch(Books book) {
    }
}
