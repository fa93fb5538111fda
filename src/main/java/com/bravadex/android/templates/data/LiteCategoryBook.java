/*
 * Holds a category module's title bar and its category tabs as plain bean properties; each
 * Categories entry pairs a tab name with its own book list, and nothing here checks names or
 * lists, so every field stays null until its setter runs.
 */
package com.bravadex.android.templates.data;

import java.io.Serializable;
import java.util.List;

/**
 * A module of book categories shown as tabs, each with its books.
 */
public class LiteCategoryBook implements Serializable {

    /**
     * Fixed at 1 so serialized instances stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private TitleBar titleBar;
    private List<Categories> categories;

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public List<Categories> getCategories() {
        return categories;
    }

    public void setCategories(List<Categories> categories) {
        this.categories = categories;
    }

    /**
     * One category tab: its name and its books.
     */
    public static class Categories implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;
        /**
         * Stored as given: a null or empty list is kept as it is, and no default list is created.
         */
        private List<Books> books;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Books> getBooks() {
            return books;
        }

        public void setBooks(List<Books> books) {
            this.books = books;
        }
    }
}
