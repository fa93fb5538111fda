package com.talvovex.home.tab.space;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.webwindow.webview.WebViewCallback;
import com.alrivik.feature.webwindow.webview.WebViewParams;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.widget.rounded.RoundedFrameLayout;

import com.uc.webview.export.WebView;

import org.json.JSONObject;

/**
 * A web page embedded in the AI studio's views (the "my space" tab, the publisher's activity panel):
 * one web view filling the rounded container, whose load result goes to the {@link Callback} and to
 * whose page events can be sent.
 */
public class ASWebViewNewContainer extends RoundedFrameLayout {

    /** Hears how the last load ended. */
    public interface Callback {
        void onLoadError();

        void onLoadSuccess();
    }

    private final WebViewWrapper webView;
    @Nullable
    private Callback callback;
    /** Set when the current load reported an error, so its finish is not taken as a success. */
    private boolean loadFailed;

    /**
     * @param id the id of the web view, which its js calls are answered under
     */
    public ASWebViewNewContainer(@NonNull Context context, int id) {
        super(context);
        WebViewParams params = new WebViewParams();
        params.setContext(context);
        params.setId(id);
        webView = new WebViewWrapper(params);
        webView.setWebViewCallback(new WebViewCallback(webView) {
            @Override
            public void onPageStarted(String url) {
                loadFailed = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                loadFailed = true;
                if (callback != null) {
                    callback.onLoadError();
                }
            }

            @Override
            public void onPageFinished(String url) {
                if (!loadFailed && callback != null) {
                    callback.onLoadSuccess();
                }
            }
        });
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Whether the container stands alone as a page (a home tab) rather than sitting inside a panel;
     * a panel's container returns false.
     */
    public boolean isStandalone() {
        return true;
    }

    public void setCallback(@Nullable Callback callback) {
        this.callback = callback;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void reload() {
        webView.reload();
    }

    /** Sends a page event with the data as its detail. */
    public void dispatchEvent(String event, JSONObject data) {
        webView.sendEvent(event, data);
    }

    public void destroy() {
        webView.destroy();
    }
}
