/*
 * Stand-in for the web engine SDK's WebView (com.uc.webview.export), which no public registry
 * serves. The engine itself is not available here, so this view hosts an android.webkit.WebView
 * and forwards to it: loads, history, scripts, settings, and the WebViewClient / WebChromeClient
 * events (the host's events are handed on with this view as the source). The engine-only
 * extension (UCExtension) keeps its settings and clients but has no engine behind it.
 */
package com.uc.webview.export;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.uc.webview.export.extension.StorageUtils;
import com.uc.webview.export.extension.UCClient;
import com.uc.webview.export.extension.UCExtension;
import com.uc.webview.internal.interfaces.IWebView;

import java.util.Map;

public class WebView extends FrameLayout {
    /** Which engine backs a view: the system one (the only one here) or the bundled core. */
    public static final int CORE_TYPE_ANDROID = 2;
    public static final int CORE_TYPE_U4 = 3;
    public static final int CORE_TYPE_SYSTEM = CORE_TYPE_ANDROID;

    /** Carries a new WebView back to the engine from WebChromeClient.onCreateWindow. */
    public class WebViewTransport {
        private WebView mWebview;

        public synchronized void setWebView(WebView webview) {
            mWebview = webview;
        }

        public synchronized WebView getWebView() {
            return mWebview;
        }
    }

    public static class HitTestResult {
        public static final int UNKNOWN_TYPE = 0;
        public static final int ANCHOR_TYPE = 1;
        public static final int PHONE_TYPE = 2;
        public static final int GEO_TYPE = 3;
        public static final int EMAIL_TYPE = 4;
        public static final int IMAGE_TYPE = 5;
        public static final int IMAGE_ANCHOR_TYPE = 6;
        public static final int SRC_ANCHOR_TYPE = 7;
        public static final int SRC_IMAGE_ANCHOR_TYPE = 8;
        public static final int EDIT_TEXT_TYPE = 9;

        private final IWebView.IHitTestResult mInner;

        public HitTestResult(IWebView.IHitTestResult inner) {
            mInner = inner;
        }

        public int getType() {
            return mInner != null ? mInner.getType() : UNKNOWN_TYPE;
        }

        public String getExtra() {
            return mInner != null ? mInner.getExtra() : null;
        }

        public IWebView.IHitTestResult innerResult() {
            return mInner;
        }
    }

    private final android.webkit.WebView mCore;
    private final WebSettings mSettings;
    private final UCExtension mExtension;
    private WebViewClient mWebViewClient;
    private WebChromeClient mWebChromeClient;
    private DownloadListener mDownloadListener;
    private boolean mDestroyed;
    /** The HTML of the page loaded as data, or null for a page loaded from its URL. */
    private String mLoadedHtml;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCore = new android.webkit.WebView(context);
        addView(mCore, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSettings = new WebSettings(mCore.getSettings());
        mExtension = new UCExtension(this);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
    }

    /**
     * In this stub forceSystemCore is ignored and the view is always backed by the system
     * android.webkit.WebView, whereas the SDK uses this flag to choose between the system core and
     * its own bundled core.
     */
    public WebView(Context context, boolean forceSystemCore) {
        this(context, null);
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    android.webkit.WebView hostWebView() {
        return mCore;
    }

    /** The view that draws the page. */
    public View getCoreView() {
        return mCore;
    }

    public int getCurrentViewCoreType() {
        // This stub always returns CORE_TYPE_ANDROID (2), whereas the SDK reports whichever core
        // backs the view, which can be CORE_TYPE_U4 (3).
        return CORE_TYPE_ANDROID;
    }

    /** The HTML of the page loaded as data (loadData*), or null when the page came from its URL. */
    public String getLoadedHtml() {
        return mLoadedHtml;
    }

    public UCExtension getUCExtension() {
        return mExtension;
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public boolean isDestroied() {
        return mDestroyed;
    }

    public void loadUrl(String url) {
        mLoadedHtml = null;
        mCore.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        mLoadedHtml = null;
        mCore.loadUrl(url, additionalHttpHeaders);
    }

    public void postUrl(String url, byte[] postData) {
        mLoadedHtml = null;
        mCore.postUrl(url, postData);
    }

    public void loadData(String data, String mimeType, String encoding) {
        mLoadedHtml = data;
        mCore.loadData(data, mimeType, encoding);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        mLoadedHtml = data;
        mCore.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        mCore.evaluateJavascript(script, resultCallback);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        mCore.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        mCore.removeJavascriptInterface(name);
    }

    public void stopLoading() {
        mCore.stopLoading();
    }

    public void reload() {
        mCore.reload();
    }

    public boolean canGoBack() {
        return mCore.canGoBack();
    }

    public void goBack() {
        mCore.goBack();
    }

    public boolean canGoForward() {
        return mCore.canGoForward();
    }

    public void goForward() {
        mCore.goForward();
    }

    public boolean canGoBackOrForward(int steps) {
        return mCore.canGoBackOrForward(steps);
    }

    public void goBackOrForward(int steps) {
        mCore.goBackOrForward(steps);
    }

    public WebBackForwardList copyBackForwardList() {
        return WebBackForwardList.from(mCore.copyBackForwardList());
    }

    public void clearHistory() {
        mCore.clearHistory();
    }

    public void clearCache(boolean includeDiskFiles) {
        mCore.clearCache(includeDiskFiles);
    }

    public void clearFormData() {
        mCore.clearFormData();
    }

    public void clearSslPreferences() {
        mCore.clearSslPreferences();
    }

    public String getUrl() {
        return mCore.getUrl();
    }

    public String getOriginalUrl() {
        return mCore.getOriginalUrl();
    }

    public String getTitle() {
        return mCore.getTitle();
    }

    public Bitmap getFavicon() {
        return mCore.getFavicon();
    }

    public int getProgress() {
        return mCore.getProgress();
    }

    public int getContentHeight() {
        return mCore.getContentHeight();
    }

    @SuppressWarnings("deprecation")
    public float getScale() {
        return mCore.getScale();
    }

    public void setInitialScale(int scaleInPercent) {
        mCore.setInitialScale(scaleInPercent);
    }

    public boolean zoomIn() {
        return mCore.zoomIn();
    }

    public boolean zoomOut() {
        return mCore.zoomOut();
    }

    public boolean pageUp(boolean top) {
        return mCore.pageUp(top);
    }

    public boolean pageDown(boolean bottom) {
        return mCore.pageDown(bottom);
    }

    public void onPause() {
        mCore.onPause();
    }

    public void onResume() {
        mCore.onResume();
    }

    public void pauseTimers() {
        mCore.pauseTimers();
    }

    public void resumeTimers() {
        mCore.resumeTimers();
    }

    public void setNetworkAvailable(boolean networkUp) {
        mCore.setNetworkAvailable(networkUp);
    }

    public WebBackForwardList saveState(Bundle outState) {
        return WebBackForwardList.from(mCore.saveState(outState));
    }

    public WebBackForwardList restoreState(Bundle inState) {
        return WebBackForwardList.from(mCore.restoreState(inState));
    }

    @SuppressWarnings("deprecation")
    public Picture capturePicture() {
        return mCore.capturePicture();
    }

    public void findAllAsync(String find) {
        mCore.findAllAsync(find);
    }

    public void findNext(boolean forward) {
        mCore.findNext(forward);
    }

    public void clearMatches() {
        mCore.clearMatches();
    }

    public HitTestResult getHitTestResult() {
        final android.webkit.WebView.HitTestResult result = mCore.getHitTestResult();
        if (result == null) {
            return null;
        }
        return new HitTestResult(new IWebView.IHitTestResult() {
            @Override
            public int getType() {
                return result.getType();
            }

            @Override
            public String getExtra() {
                return result.getExtra();
            }
        });
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        mCore.setBackgroundColor(color);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        super.setVerticalScrollBarEnabled(enabled);
        mCore.setVerticalScrollBarEnabled(enabled);
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        super.setHorizontalScrollBarEnabled(enabled);
        mCore.setHorizontalScrollBarEnabled(enabled);
    }

    @Override
    public void setOverScrollMode(int mode) {
        super.setOverScrollMode(mode);
        if (mCore != null) {
            mCore.setOverScrollMode(mode);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        mCore.scrollTo(x, y);
    }

    @Override
    public void scrollBy(int x, int y) {
        mCore.scrollBy(x, y);
    }

    public int getCoreScrollX() {
        return mCore.getScrollX();
    }

    public int getCoreScrollY() {
        return mCore.getScrollY();
    }

    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        removeView(mCore);
        mCore.destroy();
    }

    public WebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    public WebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    public void setDownloadListener(DownloadListener listener) {
        mDownloadListener = listener;
        if (listener == null) {
            mCore.setDownloadListener(null);
            return;
        }
        mCore.setDownloadListener(new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                DownloadListener l = mDownloadListener;
                if (l instanceof com.uc.webview.internal.interfaces.DownloadExtensionListener) {
                    ((com.uc.webview.internal.interfaces.DownloadExtensionListener) l).onDownloadStartEx(url, userAgent,
                            contentDisposition, mimetype, android.webkit.URLUtil.guessFileName(url, contentDisposition, mimetype),
                            contentLength, true, false, getUrl(), "GET", null);
                } else if (l != null) {
                    l.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });
    }

    public void setWebViewClient(WebViewClient client) {
        mWebViewClient = client != null ? client : new WebViewClient();
        mCore.setWebViewClient(new HostViewClient());
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebChromeClient = client != null ? client : new WebChromeClient();
        mCore.setWebChromeClient(new HostChromeClient());
    }

    static WebResourceRequest wrap(final android.webkit.WebResourceRequest request) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return request.getUrl();
            }

            @Override
            public boolean isForMainFrame() {
                return request.isForMainFrame();
            }

            @Override
            public boolean isRedirect() {
                return request.isRedirect();
            }

            @Override
            public boolean hasGesture() {
                return request.hasGesture();
            }

            @Override
            public String getMethod() {
                return request.getMethod();
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return request.getRequestHeaders();
            }
        };
    }

    static android.webkit.WebResourceResponse unwrap(WebResourceResponse response) {
        if (response == null) {
            return null;
        }
        String reason = response.getReasonPhrase();
        if (reason == null || reason.trim().isEmpty()) {
            reason = "OK";
        }
        return new android.webkit.WebResourceResponse(response.getMimeType(), response.getEncoding(),
                response.getStatusCode(), reason, response.getResponseHeaders(), response.getData());
    }

    static WebResourceResponse wrap(android.webkit.WebResourceResponse response) {
        if (response == null) {
            return null;
        }
        return new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getStatusCode(),
                response.getReasonPhrase(), response.getResponseHeaders(), response.getData());
    }

    /** Hands the host engine's navigation events to the WebViewClient set on this view. */
    private final class HostViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
            return mWebViewClient.shouldOverrideUrlLoading(WebView.this, wrap(request));
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            mWebViewClient.onPageStarted(WebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            mWebViewClient.onPageFinished(WebView.this, url);
        }

        @Override
        public void onLoadResource(android.webkit.WebView view, String url) {
            mWebViewClient.onLoadResource(WebView.this, url);
        }

        @Override
        public void onPageCommitVisible(android.webkit.WebView view, String url) {
            mWebViewClient.onPageCommitVisible(WebView.this, url);
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                                                                         android.webkit.WebResourceRequest request) {
            WebResourceResponse response = mWebViewClient.shouldInterceptRequest(WebView.this, wrap(request));
            if (response == null && "GET".equalsIgnoreCase(request.getMethod())) {
                response = StorageUtils.getPrecacheResource(request.getUrl().toString());
            }
            return unwrap(response);
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                    final android.webkit.WebResourceError error) {
            UCClient ucClient = mExtension.getClient();
            if (ucClient != null && request.isForMainFrame()) {
                String url = request.getUrl().toString();
                String html = ucClient.populateErrorPage(WebView.this, url, error.getErrorCode(),
                        String.valueOf(error.getDescription()));
                if (html != null) {
                    view.loadDataWithBaseURL(url, html, "text/html", "utf-8", url);
                }
            }
            mWebViewClient.onReceivedError(WebView.this, wrap(request), new WebResourceError() {
                @Override
                public int getErrorCode() {
                    return error.getErrorCode();
                }

                @Override
                public CharSequence getDescription() {
                    return error.getDescription();
                }
            });
        }

        @Override
        public void onReceivedHttpError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                        android.webkit.WebResourceResponse errorResponse) {
            mWebViewClient.onReceivedHttpError(WebView.this, wrap(request), wrap(errorResponse));
        }

        @Override
        public void onFormResubmission(android.webkit.WebView view, Message dontResend, Message resend) {
            mWebViewClient.onFormResubmission(WebView.this, dontResend, resend);
        }

        @Override
        public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
            mWebViewClient.doUpdateVisitedHistory(WebView.this, url, isReload);
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler, SslError error) {
            mWebViewClient.onReceivedSslError(WebView.this, new SslErrorHandler(handler), error);
        }

        @Override
        public void onReceivedHttpAuthRequest(android.webkit.WebView view, android.webkit.HttpAuthHandler handler,
                                              String host, String realm) {
            mWebViewClient.onReceivedHttpAuthRequest(WebView.this, new HttpAuthHandler(handler), host, realm);
        }

        @Override
        public boolean shouldOverrideKeyEvent(android.webkit.WebView view, KeyEvent event) {
            return mWebViewClient.shouldOverrideKeyEvent(WebView.this, event);
        }

        @Override
        public void onUnhandledKeyEvent(android.webkit.WebView view, KeyEvent event) {
            mWebViewClient.onUnhandledKeyEvent(WebView.this, event);
        }

        @Override
        public void onScaleChanged(android.webkit.WebView view, float oldScale, float newScale) {
            mWebViewClient.onScaleChanged(WebView.this, oldScale, newScale);
        }

        @Override
        public void onReceivedLoginRequest(android.webkit.WebView view, String realm, String account, String args) {
            mWebViewClient.onReceivedLoginRequest(WebView.this, realm, account, args);
        }

        @Override
        public boolean onRenderProcessGone(android.webkit.WebView view, android.webkit.RenderProcessGoneDetail detail) {
            return mWebViewClient.onRenderProcessGone(WebView.this,
                    new RenderProcessGoneDetail(detail.didCrash(), detail.rendererPriorityAtExit()));
        }
    }

    /** Hands the host engine's chrome events to the WebChromeClient set on this view. */
    private final class HostChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            mWebChromeClient.onProgressChanged(WebView.this, newProgress);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            mWebChromeClient.onReceivedTitle(WebView.this, title);
        }

        @Override
        public void onReceivedIcon(android.webkit.WebView view, Bitmap icon) {
            mWebChromeClient.onReceivedIcon(WebView.this, icon);
        }

        @Override
        public void onReceivedTouchIconUrl(android.webkit.WebView view, String url, boolean precomposed) {
            mWebChromeClient.onReceivedTouchIconUrl(WebView.this, url, precomposed);
        }

        @Override
        public void onShowCustomView(View view, final CustomViewCallback callback) {
            mWebChromeClient.onShowCustomView(view, new WebChromeClient.CustomViewCallback() {
                @Override
                public void onCustomViewHidden() {
                    callback.onCustomViewHidden();
                }
            });
        }

        @Override
        public void onHideCustomView() {
            mWebChromeClient.onHideCustomView();
        }

        @Override
        public void onRequestFocus(android.webkit.WebView view) {
            mWebChromeClient.onRequestFocus(WebView.this);
        }

        @Override
        public void onCloseWindow(android.webkit.WebView window) {
            mWebChromeClient.onCloseWindow(WebView.this);
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return mWebChromeClient.onJsAlert(WebView.this, url, message, wrapResult(result));
        }

        @Override
        public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return mWebChromeClient.onJsConfirm(WebView.this, url, message, wrapResult(result));
        }

        @Override
        public boolean onJsBeforeUnload(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return mWebChromeClient.onJsBeforeUnload(WebView.this, url, message, wrapResult(result));
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
                                  final android.webkit.JsPromptResult result) {
            JsPromptResult prompt = new JsPromptResult(new JsResult.ResultReceiver() {
                @Override
                public void onJsResultComplete(JsResult r) {
                    if (r.getResult()) {
                        result.confirm(((JsPromptResult) r).getStringResult());
                    } else {
                        result.cancel();
                    }
                }
            });
            return mWebChromeClient.onJsPrompt(WebView.this, url, message, defaultValue, prompt);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       final android.webkit.GeolocationPermissions.Callback callback) {
            mWebChromeClient.onGeolocationPermissionsShowPrompt(origin, new GeolocationPermissions.Callback() {
                @Override
                public void invoke(String o, boolean allow, boolean retain) {
                    callback.invoke(o, allow, retain);
                }
            });
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            mWebChromeClient.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onPermissionRequest(final android.webkit.PermissionRequest request) {
            mWebChromeClient.onPermissionRequest(new PermissionRequest() {
                @Override
                public Uri getOrigin() {
                    return request.getOrigin();
                }

                @Override
                public String[] getResources() {
                    return request.getResources();
                }

                @Override
                public void grant(String[] resources) {
                    request.grant(resources);
                }

                @Override
                public void deny() {
                    request.deny();
                }
            });
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return mWebChromeClient.onConsoleMessage(consoleMessage);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return mWebChromeClient.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return mWebChromeClient.getVideoLoadingProgressView();
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         final FileChooserParams params) {
            return mWebChromeClient.onShowFileChooser(WebView.this, filePathCallback, new WebChromeClient.FileChooserParams() {
                @Override
                public int getMode() {
                    return params.getMode();
                }

                @Override
                public String[] getAcceptTypes() {
                    return params.getAcceptTypes();
                }

                @Override
                public boolean isCaptureEnabled() {
                    return params.isCaptureEnabled();
                }

                @Override
                public CharSequence getTitle() {
                    return params.getTitle();
                }

                @Override
                public String getFilenameHint() {
                    return params.getFilenameHint();
                }

                @Override
                public android.content.Intent createIntent() {
                    return params.createIntent();
                }
            });
        }

        private JsResult wrapResult(final android.webkit.JsResult result) {
            return new JsResult(new JsResult.ResultReceiver() {
                @Override
                public void onJsResultComplete(JsResult r) {
                    if (r.getResult()) {
                        result.confirm();
                    } else {
                        result.cancel();
                    }
                }
            });
        }
    }
}
