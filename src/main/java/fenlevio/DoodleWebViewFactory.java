/*
 * Supplies the clients for the doodle web view. Requests go through InterceptWebViewClient, so
 * resource loads can be answered locally. Chrome and UC events get default WebChromeClient and
 * UCClient instances.
 */
package fenlevio;

import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.webview.WebViewCallback;
import com.alrivik.feature.webwindow.webview.WebViewPageListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

class DoodleWebViewFactory extends WebViewCallback {

    public DoodleWebViewFactory(WebViewWrapper webView) {
        super(webView);
    }

    @Override
    public WebViewClient createWebViewClient(WebViewPageListener listener) {
        // A new intercepting client is created on each call; the listener argument is not handed
        // to it.
        return new InterceptWebViewClient();
    }

    @Override
    public WebChromeClient createWebChromeClient() {
        return new WebChromeClient();
    }

    @Override
    public UCClient createUCClient() {
        return new UCClient();
    }
}
