package factory;

import android.content.Context;

import com.alrivik.feature.searchweb.webview.ContentWebView;
import com.alrivik.feature.searchweb.webview.WebViewFeatures;

import webclient.WebClientFactory;
import webview.AbstractWebViewListener;
import webview.WebViewEventListener;

/**
 * Builds a search ContentWebView with everything createWebView() needs first: its features as
 * presenter and as host of its clients, the page callback and the client factory; then its web
 * view.
 */
public final class ContentWebViewFactory {

    private ContentWebViewFactory() {
    }

    public static ContentWebView create(Context context, boolean useComponent, WebViewEventListener eventListener,
                                        AbstractWebViewListener webCallback) {
        ContentWebView contentWebView = new ContentWebView(context);
        WebViewFeatures features = new WebViewFeatures();
        contentWebView.setPresenter(features);
        features.initFeatures(contentWebView);
        contentWebView.setWebCallback(webCallback);
        contentWebView.setWebViewCallback(new WebClientFactory(context, contentWebView, eventListener, features));
        contentWebView.createWebView(useComponent);
        return contentWebView;
    }
}
