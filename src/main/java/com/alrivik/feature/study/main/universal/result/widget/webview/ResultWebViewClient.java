/*
 * Supplies the result page's web view clients: the page client is the holder's inner
 * PageWebViewClient, built with null rather than the passed listener, and the UC client forwards
 * every overscroll delta to the holder's pop layer when one is attached, after the default
 * handling runs.
 */
package com.alrivik.feature.study.main.universal.result.widget.webview;

import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.webview.WebViewCallback;
import com.alrivik.feature.webwindow.webview.WebViewPageListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.popwebview.PopWebViewLayer;

public class ResultWebViewClient extends WebViewCallback {
    final UniversalWebViewHolder popHolder;

    ResultWebViewClient(UniversalWebViewHolder holder, WebViewWrapper wrapper) {
        super(wrapper);
        popHolder = holder;
    }

    @Override
    public WebViewClient createWebViewClient(WebViewPageListener webViewPageListener) {
        return popHolder.new PageWebViewClient(null);
    }

    @Override
    public UCClient createUcClient() {
        return new UCClient() {
            @Override
            public void onWebViewEvent(WebView webView, int what, Object param) {
                super.onWebViewEvent(webView, what, param);
            }

            @Override
            public void didOverscroll(int dx, int dy) {
                super.didOverscroll(dx, dy);
                // The pop layer reference and its referent can each be null, so both checks are
                // needed before forwarding.
                if (UniversalWebViewHolder.getPopLayerRef(popHolder) != null) {
                    PopWebViewLayer layer = UniversalWebViewHolder.getPopLayerRef(popHolder).get();
                    if (layer != null) {
                        layer.onOverscroll(dx, dy);
                    }
                }
            }
        };
    }
}
