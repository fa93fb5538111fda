package com.alrivik.feature.webwindow;

import android.content.Context;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * MVP contract of the browser web window. The window itself is the view, so callers that only
 * know a {@link View} can still read the page, its WebView and its banner area.
 */
public final class Contract {

    private Contract() {
    }

    public abstract static class View extends AbsWindow {

        public View(Context context) {
            super(context);
        }

        /** True while the window is attached to the view hierarchy and not destroyed. */
        public boolean isAttached() {
            return isAttachedToWindow() && !isDestroyed();
        }

        public abstract WebViewWrapper getWebView();

        public abstract boolean isInHomePage();

        public abstract boolean isPictureViewerOpened();

        public abstract void addBannerView(android.view.View banner);

        public abstract void removeBannerView(android.view.View banner);

        public abstract void destroy();

        public abstract boolean isDestroyed();
    }
}
