package com.norveza.platform.community.quark.post.bean;

import androidx.annotation.Keep;

/**
 * The work a digest post quotes: the book's name and its author's, shown under the excerpt. Either
 * may hold highlight markup from a search.
 */
@Keep
public class CitedWork {

    private String bookName;
    private String authorName;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }
}
