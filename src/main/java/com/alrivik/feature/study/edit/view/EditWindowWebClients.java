/*
 * Supplies the clients for the edit window's web view wrapper. Only the page client is custom: it
 * receives this object so it can reach editWindow when a page finishes or fails. The chrome and UC
 * clients are plain default instances.
 */
package com.alrivik.feature.study.edit.view;

import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.webview.WebViewCallback;
import com.alrivik.feature.webwindow.webview.WebViewPageListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

public class EditWindowWebClients extends WebViewCallback {

    final CyleRioWindow editWindow;

    EditWindowWebClients(CyleRioWindow editWindow, WebViewWrapper wrapper) {
        super(wrapper);
        this.editWindow = editWindow;
    }

    @Override
    public WebViewClient createWebViewClient(WebViewPageListener webViewPageListener) {
        return new EditWindowWebViewClient(this);
    }

    @Override
    public WebChromeClient createWebChromeClient() {
        return new WebChromeClient();
    }

    @Override
    public UCClient createUCClient() {
        return new UCClient();
    }
}
