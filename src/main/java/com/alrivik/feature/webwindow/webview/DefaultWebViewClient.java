package com.alrivik.feature.webwindow.webview;

/**
 * The web view client a wrapper gets when its feature brings none of its own: it reports the
 * page events to the page listener (which may be null) and leaves the rest to the engine.
 */
public class DefaultWebViewClient extends BaseWebViewClient {

    public DefaultWebViewClient(WebViewPageListener pageListener) {
        super(pageListener);
    }
}
