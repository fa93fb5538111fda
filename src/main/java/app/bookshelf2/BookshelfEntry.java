/*
 * Carries one immutable string key as a bookshelf event; the key is set once in the constructor
 * and only read back.
 */
package app.bookshelf2;

import com.uc.application.novel.bookshelf.base.BookShelfEvent;

/**
 * 书架入口
 */
public class BookshelfEntry implements BookShelfEvent {

    private final String key;

    public BookshelfEntry(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

}
