package webviewlistener;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

/**
 * Told once the web view of a window opened with these params exists, so the opener can reach
 * the page (its JS callback id, events); set on {@code WebWindowParams.webViewCallback}.
 */
public interface WebViewReadyListener {
    void onWebViewReady(WebViewWrapper webViewWrapper);
}
