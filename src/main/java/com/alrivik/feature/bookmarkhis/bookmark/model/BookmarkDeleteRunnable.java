/*
 * Runs after a bookmark delete. It refreshes the main menu model, then asks the repository whether
 * the key is still stored and passes that Boolean to the callback if one was given.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.webkit.ValueCallback;

import com.alrivik.feature.mainmenu.model.MainMenuModel;

public final class BookmarkDeleteRunnable implements Runnable{
    public final ValueCallback callback;
    public final String key;
    public final BookmarkRepository owner;

    public BookmarkDeleteRunnable(BookmarkRepository bookmarkRepository, String key, ValueCallback valueCallback) {
        this.owner = bookmarkRepository;
        this.key = key;
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        MainMenuModel.getInstance().refresh();
        // The callback receives true if the repository still contains the key at this point, and
        // false otherwise.
        boolean containsUrl = this.owner.containsUrl(this.key);
        if (this.callback != null) {
            this.callback.onReceiveValue(containsUrl);
        }
    }
}
