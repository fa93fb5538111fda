/*
 * Declares what a web view host pulls from its presenter: the long-press switch, the text
 * selection client, the picture-view callback, the download listener and the web view callback. It
 * also takes notice of finished pages, compass web view events and page script injection. On top
 * of these it joins the content, feature-provider and menu-listener contracts it extends.
 */
package com.alrivik.feature.airship.widget.webview;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.extension.TextSelectionExtension;
import com.alrivik.feature.webwindow.webview.WebViewCallback;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import webcontent.WebContentDelegate;
import webfeature.WebFeatureProvider;
import app.webmenu.WebMenuListener;

public interface AirShipWebViewDelegate extends WebContentDelegate, WebFeatureProvider, WebMenuListener {
    boolean isLongPressEnabled();

    TextSelectionExtension.TextSelectionClient getTextSelectionClient();

    AirShipWebCallback.PictureViewCallback getPictureViewCallback();

    DownloadListener getDownloadListener();

    void onPageFinished(String url);

    void onWebViewEvent(ICompassWebView webView, int type, Object obj);

    WebViewCallback getWebViewCallback();

    void injectPageScripts(WebViewWrapper webView, String url);
}
