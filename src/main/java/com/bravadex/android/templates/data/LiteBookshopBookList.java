package com.bravadex.android.templates.data;

import java.io.Serializable;
import java.util.List;

/**
 * A book list module of the book shop: its title bar, its books and the style of the info line under each book.
 */
public class LiteBookshopBookList implements Serializable {

    private static final long serialVersionUID = 1L;

    private TitleBar titleBar;
    private List<Books> books;
    private int displayInfoStyle;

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

    public int getDisplayInfoStyle() {
        return displayInfoStyle;
    }

    public void setDisplayInfoStyle(int displayInfoStyle) {
        this.displayInfoStyle = displayInfoStyle;
    }
}
