package webevent;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

/**
 * A view that hosts result web views and receives their JS events: it finds its web view by the
 * JS dispatcher id and lets its web views go when released.
 */
public interface WebEventHost {

    /** The hosted web view with the JS dispatcher id; null when none of them has it. */
    WebViewWrapper getWebViewByDispatcherId(int dispatcherId);

    void release();
}
