/*
 * Builds the three client objects a web view needs, giving each the same context, host and window
 * view captured in the constructor. As in the clients themselves, each override first checks
 * $surgeonFlag for its id and returns whatever surgeon$dispatch yields when that id is supported.
 */
package webclient;

import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.searchweb.webview.client.WebViewClientImpl;
import com.alrivik.feature.webwindow.webview.WebViewCallback;
import com.alrivik.feature.webwindow.webview.WebViewPageListener;

import webview.WebViewEventListener;
import webview.WebWindowView;

public class WebClientFactory extends WebViewCallback {
    private static transient ISurgeon $surgeonFlag;
    private WebClientHost callbackHost;
    private WebViewEventListener clientConfig;
    private Context context;
    private WebWindowView webViewHolder;

    public WebClientFactory(Context context, WebWindowView webWindowView, WebViewEventListener webViewEventListener, WebClientHost host) {
        // The window must already hold its web view when the factory is built, since the base
        // class receives it here.
        super(webWindowView.getWebView());
        this.webViewHolder = webWindowView;
        this.callbackHost = host;
        // Only the view client receives this listener; the UC and chrome clients get just context,
        // host and window view.
        this.clientConfig = webViewEventListener;
        this.context = context;
    }

    @Override
    public UCClient createUCClient() {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (UCClient) $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
        }
        return new UCClientImpl(this.context, this.callbackHost, this.webViewHolder);
    }

    @Override
    public WebChromeClient createWebChromeClient() {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return (WebChromeClient) $surgeonFlag.surgeon$dispatch("2", new Object[]{this});
        }
        return new WebChromeClientImpl(this.context, this.callbackHost, this.webViewHolder);
    }

    @Override
    public WebViewClient createWebViewClient(WebViewPageListener webViewPageListener) {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            return (WebViewClient) $surgeonFlag.surgeon$dispatch("3", new Object[]{this, webViewPageListener});
        }
        // The page listener is supplied per call, so each view client can report to a different
        // listener.
        return new WebViewClientImpl(this.context, this.callbackHost, this.webViewHolder, this.clientConfig, webViewPageListener);
    }

    @Override
    public void dispatchEvent(String event) {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            $surgeonFlag.surgeon$dispatch("4", new Object[]{this, event});
            return;
        }
        // Events go to the holder's web view, which the base class wraps.
        super.dispatchEvent(event);
    }
}
