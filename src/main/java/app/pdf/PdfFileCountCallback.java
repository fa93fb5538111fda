/*
 * Reports a running page total: each count it receives is added to the current size of the held
 * pages list, and the sum goes to the click callback.
 */
package app.pdf;

import android.webkit.ValueCallback;

import java.util.List;

import liveevent.ClickCallback;

public final class PdfFileCountCallback implements ValueCallback {
    public final ClickCallback callback;
    public final List pages;

    public PdfFileCountCallback(ClickCallback clickCallback, List list) {
        this.callback = clickCallback;
        this.pages = list;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The list already holds pages from earlier files, so with 4 stored pages and a received
        // count of 3 the callback gets 7.
        Integer total = this.pages.size() + ((Integer) obj).intValue();
        this.callback.onClick(total);
    }
}
