/*
 * Holds a catalog callback and an AuthorChapterInfo so the delivery can be posted as a Runnable;
 * run passes the info, which may itself be null, to the callback when the callback is not null.
 */
package reader.notify;

import app.reader.catalog3.CatalogCallbacks;

import com.norveza.android.reader.bean.AuthorChapterInfo;

public final class ProgressNotifier implements Runnable {
    public final CatalogCallbacks.BeanCallback callback;
    public final AuthorChapterInfo info;

    public ProgressNotifier(CatalogCallbacks.BeanCallback callback, AuthorChapterInfo chapterInfo) {
        this.callback = callback;
        this.info = chapterInfo;
    }

    @Override
    public void run() {
        if (this.callback != null) {
            callback.accept(info);
        }
    }
}
