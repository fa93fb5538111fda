package webclient;

import android.content.Context;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.searchweb.webview.ContentWebView;

import webview.WebWindowView;

/**
 * The engine's extension client for one WebWindowView: web view events and the error page text
 * go to the held view, which must be a ContentWebView.
 */
public class UCClientImpl extends UCClient {

    private final WebWindowView webView;

    public UCClientImpl(Context context, WebClientHost host, WebWindowView webWindowView) {
        this.webView = webWindowView;
    }

    @Override
    public void onWebViewEvent(WebView view, int what, Object obj) {
        ((ContentWebView) this.webView).onReceivedEvent(view, what, obj);
    }

    @Override
    public String populateErrorPage(WebView view, String url, int errorCode, String description) {
        return ((ContentWebView) this.webView).populateErrorPage(view, url, errorCode, description);
    }
}
