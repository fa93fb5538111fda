/*
 * Holds a catalog callback and a ChapterInfo so the delivery can be posted as a Runnable; when
 * run, it passes the info to the callback, or does nothing when the callback is null.
 */
package reader.notify;

import app.reader.catalog3.CatalogCallbacks;

import com.norveza.android.reader.bean.ChapterInfo;

public final class BookInfoNotifier implements Runnable {
    public final CatalogCallbacks.BeanCallback callback;
    public final ChapterInfo info;

    public BookInfoNotifier(CatalogCallbacks.BeanCallback callback, ChapterInfo bookInfo) {
        this.callback = callback;
        this.info = bookInfo;
    }

    @Override
    public void run() {
        if (this.callback != null) {
            callback.accept(info);
        }
    }
}
