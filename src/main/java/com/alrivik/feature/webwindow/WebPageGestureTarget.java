/*
 * Adapts a web page layer to WebGestureDetector: the web view is the content surface, the address
 * bar is the bar vertical swipes start from, and indicator layers and synthesized cancel events go
 * through the page layer. Every touch counts as inside the drag zone and there is no top offset,
 * so only the web view's own scrollable and at-edge answers can stop a horizontal swipe.
 * Navigation state comes from the owning WebWindow.
 */
package com.alrivik.feature.webwindow;

import android.view.MotionEvent;
import android.view.View;

public class WebPageGestureTarget implements WebGestureDetector.GestureTarget {

    private final WebPageLayer webPage;
    private final WebWindow window;

    public WebPageGestureTarget(WebPageLayer webPage, WebWindow window) {
        this.webPage = webPage;
        this.window = window;
    }

    @Override
    public void addIndicatorLayer(View view) {
        webPage.addIndicatorLayer(view);
    }

    @Override
    public boolean isContentScrollable() {
        return webPage.getWebView().isContentScrollable();
    }

    @Override
    public View getTopBarView() {
        return webPage.getAddressBar();
    }

    @Override
    public boolean canGoBack() {
        return window.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return window.canGoForward();
    }

    @Override
    public boolean isTouchInDragZone(float x, float y) {
        return true;
    }

    @Override
    public boolean isContentAtEdge() {
        return webPage.getWebView().isContentAtEdge();
    }

    @Override
    public int getTopOffset() {
        return 0;
    }

    @Override
    public View getContentView() {
        return webPage.getWebView();
    }

    @Override
    public void superDispatchTouchEvent(MotionEvent event) {
        webPage.superDispatchTouchEvent(event);
    }
}
