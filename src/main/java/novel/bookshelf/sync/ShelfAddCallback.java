/*
 * Passes a Boolean shelf-add result to an optional ValueCallback and, when the result is true,
 * removes the given items from the shelf.
 */
package novel.bookshelf.sync;

import android.webkit.ValueCallback;

import com.uc.application.novel.model.manager.BookShelfManager;
import com.uc.application.novel.model.mechanism.Threads;

import java.util.List;

import shelfcallback.ResultCallback;

public final class ShelfAddCallback implements ResultCallback {
    public final ValueCallback callback;
    public final List items;

    public ShelfAddCallback(ValueCallback callback, List list) {
        this.callback = callback;
        this.items = list;
    }

    @Override
    public final void onResult(Object obj) {
        // A result that is not a Boolean throws ClassCastException here; a null result reaches the
        // callback as null and skips the deletion.
        Boolean success = (Boolean) obj;
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(success);
        }
        if (success != null && success) {
            BookShelfManager bookShelfManager = BookShelfManager.getInstance();
            List list = this.items;
            if (list != null && list.size() != 0) {
                // Deletion and reload run on the single worker thread, not the caller's, and only
                // when the item list is non-empty.
                Threads.runInSingleThread(() -> BookShelfManager.deleteItemsAndReload(bookShelfManager, list, null));
            }
        }
    }
}
