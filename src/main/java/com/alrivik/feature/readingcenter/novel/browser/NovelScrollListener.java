/*
 * Turns pull-to-refresh on only while the page sits at the very top, and re-checks on every scroll
 * change.
 */
package com.alrivik.feature.readingcenter.novel.browser;

import com.uc.nezha.adapter.impl.BrowserWebViewEx;
import com.alrivik.feature.webwindow.webview.WebViewImpl;

public class NovelScrollListener implements BrowserWebViewEx.OnScrollChangedListener {

    final NovelBrowserView view;
    final WebViewImpl webView;

    NovelScrollListener(NovelBrowserView view, WebViewImpl webView) {
        this.view = view;
        this.webView = webView;
    }


    @Override
    public void onScrollChanged(BrowserWebViewEx webView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (view.getRefreshLayout() != null) {
            // Uses the WebViewImpl given at construction, not the callback argument; any offset
            // other than 0 disables refresh.
            view.getRefreshLayout().setEnableRefresh(this.webView.getPageScrollY() == 0);
        }
    }
}
