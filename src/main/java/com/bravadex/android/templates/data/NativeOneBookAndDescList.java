/*
 * Holds a title bar and a book list as plain bean properties, set and read through its accessors
 * with no checks, so each stays null until its setter runs.
 */
package com.bravadex.android.templates.data;

import java.io.Serializable;
import java.util.List;

/**
 * A module of books each shown with its description.
 */
public class NativeOneBookAndDescList implements Serializable {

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
