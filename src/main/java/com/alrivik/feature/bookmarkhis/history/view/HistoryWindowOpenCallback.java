/*
 * Passes a Boolean result to HistoryWindow.onAddToNaviResult together with the fixed history page
 * address.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.webkit.ValueCallback;

public final class HistoryWindowOpenCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object x) {
        HistoryWindow.onAddToNaviResult("http://www.browser.example?qk_biz=bookmark_history&qk_module=history", (Boolean) x);
    }
}
