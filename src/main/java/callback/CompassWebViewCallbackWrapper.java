/*
 * Fans each web view page event out to two listeners: the wrapped callback first, then the compass
 * view's client, which always receives the compass view as its view argument. Building the UC,
 * chrome and web view clients and injecting scripts go to the wrapped callback alone. Where the
 * wrapped callback is null, those factories return null and the events reach only the client. The
 * two-argument onPageFinished and onUrlChanged are never passed to the client.
 */
package callback;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.webview.WebViewCallback;
import com.alrivik.feature.webwindow.webview.WebViewPageListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

/**
 * Wraps the callback a compass web view is given: the clients and scripts still come from the
 * wrapped callback, and each page start, finish and error is passed to it and then to the compass
 * view's current client (read through the provider each time, so a client set later is reached).
 */
public class CompassWebViewCallbackWrapper extends WebViewCallback {

    private final ICompassWebView compassView;
    private final AssetBatchRunnable clientProvider;
    private final WebViewCallback delegate;

    /**
     * The super class gets the web view wrapper, while compassView is what every client call names
     * as the view, whatever view the event came from.
     */
    public CompassWebViewCallbackWrapper(WebViewWrapper webViewWrapper, ICompassWebView compassView,
                                         AssetBatchRunnable clientProvider, WebViewCallback delegate) {
        super(webViewWrapper);
        this.compassView = compassView;
        this.clientProvider = clientProvider;
        this.delegate = delegate;
    }

    public WebViewCallback getDelegate() {
        return delegate;
    }

    /**
     * The provider is asked again on each event, so a client swapped or cleared after construction
     * is reached or skipped accordingly; with no provider this is null and client calls are
     * skipped.
     */
    private ICompassWebView.IClient client() {
        return clientProvider != null ? clientProvider.getClient() : null;
    }

    @Override
    public UCClient createUCClient() {
        return delegate != null ? delegate.createUCClient() : null;
    }

    @Override
    public WebChromeClient createWebChromeClient() {
        return delegate != null ? delegate.createWebChromeClient() : null;
    }

    @Override
    public WebViewClient createWebViewClient(WebViewPageListener pageListener) {
        return delegate != null ? delegate.createWebViewClient(pageListener) : null;
    }

    @Override
    public void injectScripts(String url) {
        if (delegate != null) {
            delegate.injectScripts(url);
        }
    }

    @Override
    public void onPageStarted(String url) {
        if (delegate != null) {
            delegate.onPageStarted(url);
        }
        ICompassWebView.IClient client = client();
        if (client != null) {
            // This callback gets only the url, so the client's third argument is passed as null.
            client.onPageStarted(compassView, url, null);
        }
    }

    @Override
    public void onPageFinished(String url) {
        if (delegate != null) {
            delegate.onPageFinished(url);
        }
        ICompassWebView.IClient client = client();
        if (client != null) {
            client.onPageFinished(compassView, url);
        }
    }

    /**
     * The client is not told here, so it sees each finish once, through the one-argument overload.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        if (delegate != null) {
            delegate.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (delegate != null) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }
        ICompassWebView.IClient client = client();
        if (client != null) {
            client.onReceivedError(compassView, errorCode, description, failingUrl);
        }
    }

    /**
     * A url change reaches only the wrapped callback; the compass client never hears it.
     */
    @Override
    public void onUrlChanged(String url) {
        if (delegate != null) {
            delegate.onUrlChanged(url);
        }
    }
}
