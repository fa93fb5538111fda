package webclient;

import android.content.Context;

import com.uc.base.jssdk.JsApiManager;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.searchweb.webview.ContentWebView;

import webview.WebWindowView;

/**
 * The engine's extension client for one WebWindowView: web view events and the error page text
 * go to the held view, which must be a ContentWebView; the page's JS API commands go to the
 * host's JS API manager.
 */
public class UCClientImpl extends UCClient {

    private final WebWindowView webView;
    private final WebClientHost host;

    public UCClientImpl(Context context, WebClientHost host, WebWindowView webWindowView) {
        this.webView = webWindowView;
        this.host = host;
    }

    @Override
    public String onJsCommand(String source, String command, String[] args) {
        JsApiManager manager = host != null ? host.getJsApiManager3() : null;
        return manager != null ? manager.handleJsCommand(source, command, args) : null;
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
