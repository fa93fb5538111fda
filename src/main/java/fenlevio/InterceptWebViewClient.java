/*
 * Lets LocalResourceHandler answer each resource request of the doodle web view; whatever response
 * it returns is given straight back to the web view.
 */
package fenlevio;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import app.bandwidth2.LocalResourceHandler;

class InterceptWebViewClient extends WebViewClient {
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        return LocalResourceHandler.intercept(webResourceRequest);
    }
}
