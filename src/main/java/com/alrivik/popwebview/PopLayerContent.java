package com.alrivik.popwebview;

import android.view.View;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

/**
 * What a pop web layer holds: a view with a web page that the layer shows, hides, drags and
 * destroys with it.
 */
public interface PopLayerContent {

    /** The view the layer adds; by default the content itself when it is a view. */
    default View getContentView() {
        return this instanceof View ? (View) this : null;
    }

    void setVisibility(int visibility);

    /** Whether the page of the content can be used. */
    boolean isWebViewReady();

    /** The js-sdk id under which the content's page sends its events. */
    int getJSDispatcherID();

    /** The wrapper of the content's web view; none by default. */
    default WebViewWrapper getWebViewWrapper() {
        return null;
    }

    /** Releases the content and its web view. */
    void destroy();
}
