package com.alrivik.feature.searchweb.window;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.alrivik.feature.searchweb.webview.ContentWebView;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.popwebview.PopLayerContent;
import com.alrivik.popwebview.PopWebViewLayer;

/**
 * The search page's web content inside a pop web layer: its content web view, the page's js-sdk
 * id and scroll state, and the layer that shows it.
 */
public interface BackupActionIconClickListener extends PopLayerContent {

    ContentWebView getContentWebView();

    WebViewWrapper getWebViewWrapper();

    int getJSDispatcherID();

    boolean isWebViewReady();

    /** The page's vertical scroll for the touch event, or -1 when there is no page. */
    int getScrollOffset(MotionEvent event);

    void resetScroll();

    @NonNull
    View getContentView();

    void setPopViewHelper(PopWebViewLayer popViewHelper);
}
