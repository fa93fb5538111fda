package com.alrivik.feature.webwindow.webview;

import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

/** The same lookup as {@link WebViewIdHelper}, under the name some callers use. */
public final class CommonStatParams {

    private CommonStatParams() {
    }

    /** The js-sdk id of the top window's web view, or -1. */
    public static int getWindowId(WindowManager2 windowManager) {
        return WebViewIdHelper.getWebViewId(windowManager);
    }
}
