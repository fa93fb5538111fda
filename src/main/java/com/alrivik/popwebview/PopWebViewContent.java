package com.alrivik.popwebview;

import android.view.MotionEvent;
import android.view.View;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

/**
 * A pop panel with a web page that decides for itself which touches its page takes and which
 * drag the layer.
 */
public interface PopWebViewContent {

    /** The view the layer holds. */
    View getContentView();

    /** Whether the page of the panel can be used. */
    boolean isWebViewReady();

    /** The js-sdk id under which the panel's page sends its events. */
    int getJSDispatcherID();

    /** The panel's web view, or null when it is reached another way. */
    WebViewWrapper getWebView();

    /** Sees each touch before the layer; true when the panel used it. */
    boolean onPreTouch(MotionEvent ev);

    /** Whether the panel is not to be dragged now. */
    boolean isDisableDrag();

    /** How the gesture of this event drags the panel (0: the usual way). */
    int getDragMode(MotionEvent event);

    /** Whether the panel keeps this touch for its own content. */
    boolean interceptTouch(MotionEvent ev);

    /** Releases the panel and its page. */
    void onDestroy();
}
