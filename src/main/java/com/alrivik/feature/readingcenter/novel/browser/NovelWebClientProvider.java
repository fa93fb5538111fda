/*
 * Supplies the web clients for a NovelBrowserView's web view wrapper. The page client always comes
 * from the view, while the chrome and UC clients are the view's own when set and new defaults
 * otherwise.
 */
package com.alrivik.feature.readingcenter.novel.browser;

import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.webview.WebViewCallback;
import com.alrivik.feature.webwindow.webview.WebViewPageListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

public class NovelWebClientProvider extends WebViewCallback {

    final NovelBrowserView browserView;

    NovelWebClientProvider(NovelBrowserView browserView, WebViewWrapper webViewWrapper) {
        super(webViewWrapper);
        this.browserView = browserView;
    }

    @Override
    public WebViewClient createWebViewClient(WebViewPageListener listener) {
        // The listener is ignored; each call builds a new PageWebViewClient bound to browserView.
        return browserView.new PageWebViewClient(null);
    }

    @Override
    public WebChromeClient getChromeClient() {
        // With no client on the view, each call returns a separate new default instance.
        if (browserView.getWebChromeClient() == null) {
            return new WebChromeClient();
        } else {
            return browserView.getWebChromeClient();
        }
    }

    @Override
    public UCClient getUcClient() {
        if (null == browserView.getUcClient()) {
            return new UCClient();
        } else {
            return browserView.getUcClient();
        }
    }
}
