package com.alrivik.feature.webwindow.webview;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

/** The js-sdk id of the web view in the top window, which page events are addressed to. */
public final class WebViewIdHelper {

    private WebViewIdHelper() {
    }

    /** The id of the top window's web view, or -1 when the top window shows no web page. */
    public static int getWebViewId(WindowManager2 windowManager) {
        if (windowManager == null) {
            return -1;
        }
        Object top = windowManager.getCurrentStackTopWindow();
        if (top instanceof BaseSearchWebWindow) {
            WebViewWrapper wrapper = ((BaseSearchWebWindow) top).getWebViewWrapper();
            if (wrapper != null && !wrapper.isDestroyed()) {
                return wrapper.getJsCallBackId();
            }
        }
        return -1;
    }
}
