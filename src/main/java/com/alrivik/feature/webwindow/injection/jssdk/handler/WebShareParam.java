package com.alrivik.feature.webwindow.injection.jssdk.handler;

import app.share6.ShareParams;

/**
 * A web page share asked for by the page's JS: the window it comes from, the share being built,
 * the page snapshot (encoded by ShareSnapshot) and the handler that finds the window.
 */
public class WebShareParam {
    public int windowId;
    public eShareType shareType;
    public ShareParams.Builder shareBuilder;
    public String url;
    public boolean isShowLoadingToast;
    public String shareSnapshot;
    public WindowJsShareResultHandler shareCallback;
}
