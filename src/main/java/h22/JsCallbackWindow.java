package h22;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

/**
 * A window that hosts web views answering JS API calls: it finds the web view that a call's
 * dispatch id came from.
 */
public interface JsCallbackWindow {
    /** The hosted web view whose JS dispatch id is this one, or null. */
    WebViewWrapper findWebViewByJsDispatchId(int jsDispatchId);
}
