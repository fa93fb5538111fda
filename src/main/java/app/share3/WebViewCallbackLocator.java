/*
 * Receives a window, finds the WebViewWrapper behind it and starts a WebViewCaptureHelper capture
 * of the stored url with the stored flag. The resulting bitmap reaches the stored callback through
 * BitmapResultCallback. Windows of other types, or windows that yield no wrapper, end the call
 * without capturing or calling back.
 */
package app.share3;

import android.webkit.ValueCallback;

import com.uc.compass.export.view.ICompassWebView;
import com.alrivik.chat.window.ChatWindow;
import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import logging.Logger2;

import app.capture.WebViewCaptureHelper;

import app.share.ShareManager;

public final class WebViewCallbackLocator implements ValueCallback {
    public final String url;
    public final boolean flag;
    public final ValueCallback callback;

    @Override
    public final void onReceiveValue(Object value) {
        AbsWindow window = (AbsWindow) value;
        // Only WebWindow, BaseSearchWebWindow and ChatWindow are handled; the value is cast to
        // AbsWindow first, so a non-window value throws ClassCastException, while null simply
        // returns here.
        if (!(window instanceof WebWindow) && !(window instanceof BaseSearchWebWindow) && !(window instanceof ChatWindow)) {
            return;
        }
        WebViewWrapper webViewObj = null;
        if (window instanceof WebWindow) {
            webViewObj = ((WebWindow) window).getWebView();
        } else if (window instanceof BaseSearchWebWindow) {
            webViewObj = ((BaseSearchWebWindow) window).getWebViewWrapper();
        } else if (window instanceof ChatWindow) {
            ICompassWebView iWebView = ((ChatWindow) window).getWebView();
            // The check only logs the expectation; a web view that is not a CompassWebView leaves
            // the wrapper null and returns below.
            Logger2.check(iWebView instanceof CompassWebView);
            if (iWebView instanceof CompassWebView) {
                webViewObj = ((CompassWebView) iWebView).getWebViewWrapper();
            }
        }
        if (webViewObj == null) {
            return;
        }
        // A new helper is created for every received window.
        WebViewCaptureHelper webViewCaptureHelper2 = new WebViewCaptureHelper();
        ShareManager.ShareCallback resultCallback = new BitmapResultCallback(callback);
        webViewCaptureHelper2.capture(url, webViewObj, flag, resultCallback);
    }

    public WebViewCallbackLocator(String url, boolean flag, ValueCallback callback) {
        this.url = url;
        this.flag = flag;
        this.callback = callback;
    }
}
