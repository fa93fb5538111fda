/*
 * Builds the UC client and the web-view client for a study result web view and forwards
 * overscroll, kernel events, page-finished and error callbacks to an AbsStudyResultWebView after
 * the superclass handling runs. Both anonymous clients read the webView field at each callback
 * instead of capturing it, so clearWebView silences them at once without replacing the clients.
 * Kernel events 5 to 8 also reach the dedicated load and resume/pause callbacks after the generic
 * event. The WebViewWrapper goes only to the WebViewCallback superclass.
 */
package webview.listener;

import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.study.result.study.framework.webview.AbsStudyResultWebView;
import com.alrivik.feature.webwindow.webview.DefaultWebViewClient;
import com.alrivik.feature.webwindow.webview.WebViewCallback;
import com.alrivik.feature.webwindow.webview.WebViewPageListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 封装UC内核WebView，转发回调给 AbsStudyResultWebView
 */
public final class StudyResultWebViewWrapper extends WebViewCallback {

    /**
     * Nullable, and only cleared, never replaced, after construction; every forwarder checks it
     * first.
     */
    @Nullable
    private AbsStudyResultWebView webView;

    public StudyResultWebViewWrapper(@Nullable AbsStudyResultWebView webView, @Nullable WebViewWrapper callback) {
        super(callback);
        this.webView = webView;
    }

    @NotNull
    @Override
    public UCClient createUCClient() {
        // Each override calls super first, so UCClient's default handling runs before forwarding.
        return new UCClient() {
            @Override
            public void didOverscroll(int d, int d1) {
                super.didOverscroll(d, d1);
                AbsStudyResultWebView webView = StudyResultWebViewWrapper.this.webView;
                if (webView != null) {
                    webView.didOverscroll(d, d1);
                }
            }

            @Override
            public void onWebViewEvent(WebView webView, int i, Object param) {
                super.onWebViewEvent(webView, i, param);
                // Named resultView because the webView parameter shadows the field.
                AbsStudyResultWebView resultView = StudyResultWebViewWrapper.this.webView;
                if (resultView != null) {
                    resultView.onWebViewEvent(webView, i, param);
                }
                // kernel event ids 5-8 are forwarded to dedicated callbacks
                switch (i) {
                    case 5 -> {
                        // Each case re-reads the field, so a clearWebView during the generic
                        // forward stops the dedicated callback.
                        AbsStudyResultWebView view = StudyResultWebViewWrapper.this.webView;
                        if (view != null) {
                            view.onLoadStart();
                        }
                    }

                    case 6 -> {
                        AbsStudyResultWebView view = StudyResultWebViewWrapper.this.webView;
                        if (view != null) {
                            view.onLoadStop();
                        }
                    }

                    case 7 -> {
                        AbsStudyResultWebView view = StudyResultWebViewWrapper.this.webView;
                        if (view != null) {
                            view.onWebResume();
                        }
                    }

                    case 8 -> {
                        AbsStudyResultWebView view = StudyResultWebViewWrapper.this.webView;
                        if (view != null) {
                            view.onWebPause();
                        }
                    }

                    default -> {
                    }
                }
            }
        };
    }

    @NotNull
    @Override
    public WebViewClient createWebViewClient(@Nullable WebViewPageListener listener) {
        // Overrides only page-finished and error; all other WebViewClient behavior comes from
        // DefaultWebViewClient.
        return new DefaultWebViewClient(null) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AbsStudyResultWebView webView = StudyResultWebViewWrapper.this.webView;
                if (webView != null) {
                    webView.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                AbsStudyResultWebView webView = StudyResultWebViewWrapper.this.webView;
                if (webView != null) {
                    webView.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        };
    }

    /**
     * URL changes reach no one from this wrapper.
     */
    @Override
    public void onUrlChanged(@Nullable String s) {

    }

    /**
     * Detaches the result view; later callbacks from either client become no-ops, while the
     * clients themselves stay installed.
     */
    public final void clearWebView() {
        this.webView = null;
    }
}
