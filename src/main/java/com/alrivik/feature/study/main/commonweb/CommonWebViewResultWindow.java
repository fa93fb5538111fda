/*
 * Shows a web page from WebViewParams in a transparent window, with three layers stacked over one
 * frame: the web view, a loading view and an error view. Construction starts loading the URL at
 * once, and a load listener then switches between the loaded and error layers. Both the loaded and
 * error outcomes also reveal the status bar. The state field is shared by showLoading, the
 * listener and destruction: 1 means loading, 2 loaded, 3 error, 4 destroyed. State 4 blocks every
 * later change. onStop4 and release both destroy the web view holder under the same lock, so only
 * one of them does the work.
 */
package com.alrivik.feature.study.main.commonweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrivik.feature.navigationbar.NaviBarIconMode;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.study.main.universal.result.widget.webview.UniversalWebViewHolder;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.study.camera2.StudyCameraLifecycleListener;

import webparams.WebViewParams;

import webevent.WebEventHost;

@SuppressLint("ViewConstructor")
public class CommonWebViewResultWindow extends AbsWindow implements StudyCameraLifecycleListener, WebEventHost {

    private final WebViewParams params;

    private UniversalWebViewHolder webViewHolder;

    /**
     * Starts at 0 before any load. The transitions go only through showLoading, the load listener
     * and destruction, and once it is 4 it never changes again.
     */
    private int state = 0;

    private final Activity activity;

    private CommonWebViewLoadingView loadingView;
    private CommonLoadingErrorView errorView;

    public CommonWebViewResultWindow(Activity activity, WebViewParams params) {
        super(activity);
        this.activity = activity;
        this.params = params;
        setTransparent(true);
        setSingleTop(false);
        setEnableBlurBackground(false);
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.TRANSPARENT);
        // The status bar colour is set now but hidden until a load finishes, when
        // applyStatusBarStyle shows it.
        mStatusBarParam.setColor(params.getBackgroundColor());
        setStatusBarShow(false);
        setWindowGroup("camera");
        setWindowNickName("common_webview");
        setWindowStatusBarMode(0);

        FrameLayout webViewLayout = new FrameLayout(getContext());
        webViewLayout.setBackgroundColor(Color.TRANSPARENT);
        // An empty or null URL becomes "". The holder is still created, but loadWeb then does
        // nothing, so the page stays blank.
        String url = getWebViewUrl();
        webViewHolder = new UniversalWebViewHolder(getContext(), url);
        webViewHolder.getWebViewWrapper().setBackgroundColor(params.getBackgroundColor());
        webViewLayout.addView(webViewHolder.getWebViewWrapper(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        loadingView = new CommonWebViewLoadingView(getContext());
        // Added in this order, the error view sits above the loader, which sits above the web
        // view. Visibility settles which one the user sees.
        webViewLayout.addView(loadingView.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        errorView = new CommonLoadingErrorView(getContext());
        webViewLayout.addView(errorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        getLayerContainer().addView(webViewLayout);
        getLayerContainer().setBackgroundColor(Color.TRANSPARENT);
        // Retry first switches to loading, which hides both the error view and the web view, then
        // reloads. After destruction getWebView is null, so the tap does nothing.
        errorView.setRetryClickListener(
                v -> {
                    WebViewWrapper webView = getWebView();
                    if (webView != null) {
                        showLoading();
                        webView.reload();
                    }
                }
        );
        loadWeb();
    }

    private String getWebViewUrl() {
        String url = "";
        if (!TextUtils.isEmpty(params.getUrl())) {
            url = params.getUrl();
        }
        return url;
    }

    /**
     * Does nothing when the URL is empty or the window is already destroyed. Otherwise it binds
     * the web view to the pre-render manager before loadUrl, so the URL is registered for that
     * view first.
     */
    private void loadWeb() {
        if (!TextUtils.isEmpty(params.getUrl())) {
            if (state == 4) {
                return;
            }
            String url = getWebViewUrl();
            if (webViewHolder != null) {
                showLoading();
                WebViewWrapper webView = webViewHolder.getWebViewWrapper();
                CameraWebPreRenderManager.getInstance().bindWebView(webView, url);
                webView.loadUrl(url);
                // A repeated success or failure report does not redo the UI switch, because of the
                // state checks. A late report after destruction, with state 4, changes nothing.
                webViewHolder.setListener(success -> {
                    if (success) {
                        if (state != 2 && state != 4) {
                            state = 2;
                            loadingView.hide();
                            errorView.setVisibility(View.GONE);
                            View webView1 = getWebView();
                            if (webView1 != null) {
                                webView1.setVisibility(View.VISIBLE);
                            }
                            applyStatusBarStyle();
                        }
                        // This runs on every success report, outside the state check, so the
                        // callback can fire more than once and even after destruction.
                        if (params.getLoadCallback() != null) {
                            params.getLoadCallback().onReceiveValue(null);
                        }
                    } else {
                        // A failure after an earlier success still switches to the error layer,
                        // since only states 3 and 4 are skipped.
                        if (state != 3 && state != 4) {
                            state = 3;
                            loadingView.hide();
                            errorView.setVisibility(View.VISIBLE);
                            View webView1 = getWebView();
                            if (webView1 != null) {
                                webView1.setVisibility(View.GONE);
                            }
                            applyStatusBarStyle();
                        }
                    }
                });
            }
        }
    }

    /**
     * Called once a load settles either way. It shows the status bar and applies the page's
     * background and navigation bar colours.
     */
    private void applyStatusBarStyle() {
        //加载结束后显示状态栏
        setStatusBarShow(true);
        setBackgroundColor(params.getBackgroundColor());
        NavigationBarManager.getInstance().updateNavigationBar(activity, params.getNavigationBarColor(), NaviBarIconMode.DARK);
    }

    @Override
    public void onCreate2() {

    }

    @Override
    public void onResume3() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop4() {
        // Restores the navigation bar changed in applyStatusBarStyle, even when no load has
        // finished.
        NavigationBarManager.getInstance().restoreNavigationBar(activity);
        // Locked together with release, so the holder is destroyed once and state becomes 4 first.
        synchronized (this) {
            if (webViewHolder != null) {
                state = 4;
                StudyLog.logInfo("CameraResultWindow", "destroy pop WebView");
                webViewHolder.destroy();
                webViewHolder = null;
            }
        }
    }

    @Override
    public WebViewWrapper getWebViewByDispatcherId(int dispatcherId) {
        return null;
    }

    @Override
    public void release() {
        synchronized (this) {
            if (webViewHolder != null) {
                state = 4;
                webViewHolder.destroy();
                webViewHolder = null;
            }
        }
    }

    public void showLoading() {
        // Skipped while already loading, to avoid restarting the loader, and after destruction.
        if (state == 1 || state == 4) {
            return;
        }
        state = 1;
        loadingView.show();
        errorView.setVisibility(View.GONE);
        View webView = getWebView();
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null once the holder is destroyed, so callers check the result before use.
     */
    public WebViewWrapper getWebView() {
        if (webViewHolder != null) {
            return webViewHolder.getWebViewWrapper();
        }
        return null;
    }
}
