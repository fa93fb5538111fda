/*
 * Stand-in for the web engine adapter's extended browser web view (com.uc.nezha.adapter.impl),
 * which no public registry serves: the engine's web view that reports its scrolling to listeners.
 */
package com.uc.nezha.adapter.impl;

import android.content.Context;

import com.uc.webview.export.WebView;

import java.util.concurrent.CopyOnWriteArrayList;

public class BrowserWebViewEx extends WebView {

    /** Told when the web view scrolls. */
    public interface OnScrollChangedListener {
        void onScrollChanged(BrowserWebViewEx webView, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    /** A listener of the web view's events; the engine adapter defines the events it gets. */
    public interface EventListener {
    }

    private final CopyOnWriteArrayList<OnScrollChangedListener> mScrollListeners = new CopyOnWriteArrayList<>();

    public BrowserWebViewEx(Context context) {
        super(context);
    }

    public void addScrollListener(OnScrollChangedListener listener) {
        if (listener != null) {
            mScrollListeners.addIfAbsent(listener);
        }
    }

    public void removeScrollListener(OnScrollChangedListener listener) {
        mScrollListeners.remove(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollChangedListener listener : mScrollListeners) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
