/*
 * Wraps a single book of the feed in a serializable bean; getBook returns the stored reference,
 * which is null until setBook is called.
 */
package com.bravadex.android.templates.qk.data;

import com.bravadex.android.templates.data.Books;
import java.io.Serializable;

/**
 * One book of the book shop feed.
 */
public class QuarkFeedBookData implements Serializable {

    private static final long serialVersionUID = 1L;

    private Books book;

    public Books getBook() {
        return book;
    }

    public void setBook(Books book) {
        this.book = book;
    }
}
