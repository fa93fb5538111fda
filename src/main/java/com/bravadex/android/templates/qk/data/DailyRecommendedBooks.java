/*
 * Serializable data bean for the daily recommended books module: a title bar and a list of books,
 * read and set through plain accessors that store and return the given references with no checks,
 * so a field never set stays null.
 */
package com.bravadex.android.templates.qk.data;

import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.data.TitleBar;
import java.io.Serializable;
import java.util.List;

/**
 * The daily recommended books module.
 */
public class DailyRecommendedBooks implements Serializable {

    private static final long serialVersionUID = 1L;

    private TitleBar titleBar;
    private List<Books> books;

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public List<Books> getBooks() {
        return books;
    }

    public void setBooks(List<Books> books) {
        this.books = books;
    }
}
