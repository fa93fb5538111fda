package com.uc.application.novel.bookshelf.base;

import androidx.annotation.NonNull;

/**
 * The handler a bookshelf page is given for the actions its items ask for (open a book, a deeplink
 * ...). It is registered with the page's action {@link LifecycleDispatcher}, which hands it every
 * event it dispatches.
 */
public interface BookShelfListener extends AccountExitAction {

    void handleEvent(@NonNull BookShelfEvent event);

    @Override
    default void onEvent(@NonNull BookShelfEvent event) {
        handleEvent(event);
    }
}
