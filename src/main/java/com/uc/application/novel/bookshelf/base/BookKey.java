/*
 * Bookshelf event that carries one string key, fixed in the constructor.
 */
package com.uc.application.novel.bookshelf.base;

import androidx.annotation.NonNull;

public class BookKey implements BookShelfEvent {
    protected final String key;

    public BookKey(@NonNull String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }
}
