package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.data;

import androidx.annotation.Nullable;

import com.bravadex.android.templates.data.Books;

import java.util.List;

/**
 * Checks, before a post is published, that the full data of its books can be fetched; the
 * callback is told whether it could and gets the fetched books.
 */
public final class BookInfoChecker {

    /** Told whether the book data was fetched (valid) and the books fetched. */
    public interface Callback extends AddMorePageData.HorizontalItemHolder {
    }

    private BookInfoChecker() {
    }

    public static void check(@Nullable List<Books> books, @Nullable AddMorePageData.HorizontalItemHolder callback) {
        AddMorePageData.fetchBooks(books, callback);
    }
}
