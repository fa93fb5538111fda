package com.uc.application.novel.bookshelf.base;

import androidx.annotation.NonNull;

/**
 * A listener of the bookshelf's business events, registered with a {@link LifecycleDispatcher}
 * (a bookshelf view model that implements it is registered with its own dispatcher).
 */
public interface AccountExitAction {

    void onEvent(@NonNull BookShelfEvent event);
}
