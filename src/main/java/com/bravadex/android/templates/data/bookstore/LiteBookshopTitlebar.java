/*
 * Wraps a single TitleBar as the book shop's title bar module, read and replaced through its
 * getter and setter; it stays null until set.
 */
package com.bravadex.android.templates.data.bookstore;

import com.bravadex.android.templates.data.TitleBar;
import java.io.Serializable;

/**
 * The title bar module of the book shop.
 */
public class LiteBookshopTitlebar implements Serializable {

    private static final long serialVersionUID = 1L;

    private TitleBar titleBar;

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }
}
