package com.talvovex.xchannel.mvp;

import java.util.List;

/**
 * Hears the end of a channel list load: whether it succeeded, the items it brought (null when none
 * came) and a count — the number of new items, or the page loaded. The presenters hand it in as
 * their load callback.
 */
public interface ListCallback {

    void onResult(boolean success, List<?> items, int count);

    /** The same as {@link #onResult}, in the name the load tasks use. */
    default void onLoadResult(boolean success, List<?> items, int count) {
        onResult(success, items, count);
    }

    /** A page was loaded ({@code loaded} false when it failed); as {@link #onResult}. */
    default void onDataLoaded(boolean loaded, List<?> items, int page) {
        onResult(loaded, items, page);
    }
}
