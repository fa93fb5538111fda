/*
 * Takes an integer result and forwards it, with the stored name and callback, to
 * HistoryWindow.addNaviWidget along with the fixed history page address; any value that is not an
 * Integer fails the cast.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.webkit.ValueCallback;

public final class HistoryWindowIntCallback implements ValueCallback {
    public final String name;
    public final ValueCallback callback;

    public HistoryWindowIntCallback(String name, String url, ValueCallback valueCallback) {
        this.name = name;
        this.callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Object x) {
        HistoryWindow.addNaviWidget(this.name, "http://www.browser.example?qk_biz=bookmark_history&qk_module=history", this.callback, (Integer) x);
    }
}
