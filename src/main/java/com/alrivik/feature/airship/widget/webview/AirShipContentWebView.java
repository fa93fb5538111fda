/*
 * A rounded frame that hosts a Compass web view for airship content. initWebView creates a
 * CompassSession and gets or creates a web view keyed by tab id and this view's hash. It then
 * wires listeners from the presenter and stored fields onto the WebViewWrapper, adds the wrapper
 * as a child and loads the tab id. The presenter must be set through setPresenter before
 * initWebView, and initWebView must run before onThemeChanged, releaseOnDestroy or
 * onWindowStateChange, since these dereference its results. Session callbacks drive the rest: load
 * errors cover the page with a Lottie 404 view, and long presses start text selection or show the
 * selection menu. onDestroy runs a DestroyTask only once, either immediately or after a delay.
 */
package com.alrivik.feature.airship.widget.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.sdk.cms.CMSService;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IBackForwardListListener;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;
import com.uc.webview.internal.interfaces.IEnhancedHitTestResult;
import com.uc.webview.internal.interfaces.IWebView;
import com.alrivik.feature.video.web.WebMediaPlayer;
import com.alrivik.feature.video.web.WebPlayerManager;
import com.alrivik.feature.webwindow.WebMenuStats;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.freecopy.function.CDWebMenu;
import com.alrivik.feature.webwindow.freecopy.function.WebMenu;
import com.alrivik.feature.webwindow.nezha.plugin.VideoPlayerPlugin;
import com.alrivik.feature.webwindow.webview.WebViewCallback;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.emptyview.LottieEmptyView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.rounded.RoundedFrameLayout;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import app.airship.util.AirShipUtils;
import airshipweb.AirShipWebCallbackImpl;
import airshipweb.DestroyTask;
import cms.CmsConfig;
import mvp.Presenter;
import compass.host.CompassSession;
import app.webmenu.FreeCopyMenuFactory;
import app.webmenu.WebMenu2;

/**
 * webview封装
 */
public class AirShipContentWebView extends RoundedFrameLayout implements AirShipWebViewHost, View.OnLongClickListener {

    private ICompassWebView compassView;
    private WebViewWrapper webViewWrapper;
    //生命周期
    private AirShipWebViewDelegate presenter;
    private CompassSession webLoader;
    private AirShipWebCallbackImpl webCallback;
    private IBackForwardListListener backForwardListener;
    /**
     * Last state from onWindowStateChange; isWindowAttach treats codes 1, 2 and 7 as attached, and
     * that result is passed to the session on open.
     */
    private byte windowState;
    private WebViewCallback webViewCallback;
    //视频设置
    private WebMediaPlayer.PlayerParams mediaPlayerInfoProvider;
    private LottieEmptyView errorView;
    //复制
    private WebMenu2 freeCopyMenu;
    /**
     * Guards onDestroy so the DestroyTask is created at most once.
     */
    private boolean destroyed = false;
    private int cornerRadius = 0;

    public AirShipContentWebView(Context context) {
        super(context);
    }

    public static void runOnDestroy(AirShipContentWebView wrapper) {
        // Static entry point that lets other classes trigger the private release steps.
        wrapper.releaseOnDestroy();
    }

    static WebMediaPlayer.PlayerParams getMediaPlayerInfoProvider(AirShipContentWebView view) {
        return view.mediaPlayerInfoProvider;
    }

    private WebView.HitTestResult getHitTestResult() {
        return webViewWrapper != null ? webViewWrapper.getHitTestResult() : null;
    }

    private boolean isWindowAttach() {
        return windowState == 2 || windowState == 1 || windowState == 7;
    }

    private void releaseOnDestroy() {
        webLoader.destroy();
        AirShipWebViewDelegate p = presenter;
        // presenter is cleared after onDestroy, so a second release does not notify it again.
        if (p != null) {
            p.onDestroy();
            presenter = null;
        }
    }

    @Override
    public boolean onOverrideUrl(WebView webView, String s) {
        return false;
    }

    @Override
    public void onFrameStateChanged(boolean mainFrame, String url) {
    }

    @Override
    public void updateSelectionBounds(Point downSelectPoint, Point upSelectPoint, Rect startRect, Rect endRect) {
        if (webViewWrapper != null && downSelectPoint != null && upSelectPoint != null && startRect != null && endRect != null) {
            // Start height comes from whichever rect has the smaller top, end height from the
            // other; when the tops are equal, both use endRect's height.
            int selectStartHeight = startRect.top < endRect.top ? startRect.height() : endRect.height();
            int selectEndHeight = startRect.top > endRect.top ? startRect.height() : endRect.height();
            String selectText = webViewWrapper.getSelection();
            if (selectText != null) {
                boolean isUrl = URLUtil.isUrl(selectText);
                // createFreeCopyMenu returns one shared instance, so the URL-aware items set here
                // are the ones shown by the showAt call below.
                WebMenu2 freeCopyMenu = createFreeCopyMenu(true);
                freeCopyMenu.setItems(FreeCopyMenuFactory.loadMenuItems(getUrl(), isUrl));
            }
            WebMenu2 freeCopyMenu = createFreeCopyMenu(false);
            // The menu is positioned between y = 0 and the view height minus the search bar's
            // maximum height.
            freeCopyMenu.showAt(downSelectPoint, upSelectPoint, 0, getHeight() - (int) ResourceUtil.getDimension(R.dimen.search_bar_max_height), selectStartHeight, selectEndHeight);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void setBackUrl(String url) {
        // Assumes a presenter has been set; there is no null check here.
        presenter.setBackUrl(getWebView(), url);
    }

    @Override
    public void checkResourceResult(WebResourceRequest request, WebResourceResponse response) {
    }

    @Override
    public void didOverscroll(int dx, int dy) {
    }

    @Override
    public void doUpdateVisitedHistory(ICompassWebView webView, String url, boolean isReload) {
    }

    @Override
    public String getBackUrl() {
        return webViewWrapper.getBackUrl();
    }

    @Override
    public ICompassWebView getCompassWebView() {
        return compassView;
    }

    @Override
    @Nullable
    public WebMenu2 getFreeCopyMenu() {
        return freeCopyMenu;
    }

    public int getID() {
        // Serves as the per-view key passed to the session's getOrCreateWebView and open in
        // initWebView.
        return hashCode();
    }

    @Override
    public AirShipWebCallback.PictureViewCallback getPictureViewCallback() {
        if (presenter != null) {
            return presenter.getPictureViewCallback();
        }
        return null;
    }


    public AirShipWebViewDelegate getPresenter() {
        return presenter;
    }

    public String getReferUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return webViewWrapper.getTitle();
    }

    @Override
    public String getUrl() {
        return webViewWrapper == null ? null : webViewWrapper.getUrl();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public WebViewWrapper getWebView() {
        return webViewWrapper;
    }

    public void setWebViewCallback(WebViewCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    public void releaseWebLoader() {
        if (webLoader != null) {
            webLoader.clearData();
        }
    }

    @Override
    public boolean isCurrentWindow() {
        if (webCallback != null) {
            return webCallback.isCurrentWindow();
        }
        // Without a callback the view treats itself as the current window.
        return true;
    }

    public void initWebView(WebWindowParams params) {
        WebViewWrapper.WebViewLifecycleListener lifecycleListener = new WebViewWrapper.WebViewLifecycleListener() {
            @Override
            public void onWebViewCreated(WebViewImpl webViewImpl) {
                if (getMediaPlayerInfoProvider(AirShipContentWebView.this) != null) {
                    // Autoplay is on only when the CMS param is exactly "1"; any other value, or
                    // the "0" default, keeps the user-gesture requirement. This branch runs only
                    // if setMediaPlayerInfoProvider was called before the web view was created.
                    boolean isAutoPlay = "1".equals(CMSService.getInstance().getParamConfig("cms_enable_webview_autoplay", "0"));
                    webViewImpl.getSettings().setMediaPlaybackRequiresUserGesture(!isAutoPlay);
                    WebMediaPlayer.PlayerParams playerParams = AirShipContentWebView.getMediaPlayerInfoProvider(AirShipContentWebView.this);
                    @Nullable VideoPlayerPlugin videoPlayerPlugin = WebPlayerManager.getVideoPlayerPlugin(webViewImpl);
                    if (videoPlayerPlugin != null) {
                        videoPlayerPlugin.setPlayer(playerParams);
                    }
                }
            }

            @Override
            public void onWebViewCreated(WebViewWrapper webViewWrapper) {

            }
        };
        webLoader = new CompassSession();
        // Prerendering is allowed only for back-stack windows.
        webLoader.setCanPrerender(params.isBackStack);
        compassView = webLoader.getOrCreateWebView(getContext(), params.tabId, false, getID(), lifecycleListener);
        webLoader.setClient(this);
        // bindWebView is called only when open returns true for this tab and attachment state.
        if (webLoader.open(getContext(), params.tabId, isWindowAttach(), getID())) {
            webLoader.bindWebView();
        }
        // The compass view's underlying view must be a WebViewWrapper, or this cast throws.
        webViewWrapper = (WebViewWrapper) compassView.getView();
        // A transparent core lets this frame's themed rounded background show through.
        webViewWrapper.setCoreViewBackgroundColor(Color.TRANSPARENT);
        if (webViewCallback != null) {
            webViewWrapper.setWebViewCallback(webViewCallback);
        }
        if (presenter.getTextSelectionClient() != null) {
            webViewWrapper.setTextSelectionClient(presenter.getTextSelectionClient());
        }
        if (webViewWrapper.getWebViewSetting() != null) {
            webViewWrapper.getWebViewSetting().setFeatureEnabled(false);
        }
        if (presenter.getDownloadListener() != null) {
            webViewWrapper.setDownloadListener(presenter.getDownloadListener());
        }
        if (presenter.getWebViewCallback() != null) {
            webViewWrapper.setPictureViewListener(presenter.getWebViewCallback());
        }
        if (backForwardListener != null){
            // A listener set before initialization is applied here; setBackForwardListListener
            // applies it immediately once the wrapper exists, so the order of the two calls does
            // not matter.
            webViewWrapper.setIBackForwardListListener(backForwardListener);
        }
        webViewWrapper.setLongClickListener(this);
        AirShipWebCallbackImpl callback = webCallback;
        if (callback != null) {
            callback.onCompassWebViewCreated(compassView);
        }

        // The wrapper is added before the error view and menu, which are added later and so stack
        // above it.
        AirShipContentWebView.this.addView(webViewWrapper);
        // The tab id doubles as the URL to load, with no extra headers.
        compassView.loadUrl(params.tabId, new HashMap<>());
    }

    public void setRoundedCorners(boolean isRounded) {
        final int rounded = isRounded ? AirShipUtils.CORNER_RADIUS : 0;
        // Only the first two corners get the radius; the frame clips to it now, while cornerRadius
        // is kept for the background drawn on the next theme change.
        setRadius(rounded, rounded, 0, 0);
        cornerRadius = isRounded ? AirShipUtils.CORNER_RADIUS : 0;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        if (destroyed){
            return;
        }
        long delay = 0;
        LoadUrlParams loadUrlParams = new LoadUrlParams(getUrl());
        if (loadUrlParams.isDelayDestroy()) {
            // One-second delay when the LoadUrlParams built from the current URL asks for delayed
            // destruction.
            delay = 1000;
        }

        Runnable r = new DestroyTask(this);
        if (delay > 0) {
            TaskRunner.postUIDelayedTask(r, delay);
        } else {
            r.run();
        }
        // Set even when the task is only scheduled, so repeated calls during the delay do nothing.
        destroyed = true;
    }

    @Override
    public boolean onLongClick(View v) {
        if (presenter != null && !presenter.isLongPressEnabled()) {
            // With long press disabled the event is consumed without showing any menu.
            return true;
        }
        if (webViewWrapper == null) {
            return false;
        }

        WebView.HitTestResult result = getHitTestResult();
        if (result == null) {
            return false;
        }
        WebMenuStats.statLongClick(result, webViewWrapper.getUrl(), webViewWrapper.getTitle(), false);

        boolean hasImage = false;
        IWebView.IHitTestResult ihit = result.innerResult();
        if (ihit instanceof IEnhancedHitTestResult) {
            hasImage = ((IEnhancedHitTestResult) ihit).hasImage();
        }
        // A hit of type 0 that also reports no image is treated as plain text. Selection then
        // starts after the CMS-configured delay (100 ms default); every other hit shows the
        // presenter's selection menu.
        if (result.getType() == 0 && !hasImage) {
            long delay = CmsConfig.getLong("cms_select_text_delay_ms", 100);

            ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> {
                webViewWrapper.startSelectText();
                WebMenuStats.statSelectText(webViewWrapper.getUrl(), webViewWrapper.getTitle(), "");
                WebMenuStats.statMenuShow(webViewWrapper.getUrl(), webViewWrapper.getTitle(), WebMenuStats.formatMenuItems(FreeCopyMenuFactory.loadMenuItems(webViewWrapper.getUrl(), false)));
            }, delay);
        } else {
            presenter.getSelectionFeature().showMenu(getContext(), webViewWrapper, null);
        }
        return true;
    }

    @Override
    public void onPageFinished(ICompassWebView iCompassWebView, String s) {
        if (presenter != null) {
            presenter.onPageFinished(s);
        }
    }

    @Override
    public void onPageStarted(ICompassWebView iCompassWebView, String s, Bitmap bitmap) {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onProgressChanged(ICompassWebView iCompassWebView, int progress) {
        // Progress 0 marks a new load, so an error overlay left from an earlier failure is
        // removed.
        if (progress == 0) {
            if (errorView != null && errorView.getParent() != null) {
                removeView(errorView);
            }
            errorView = null;
        }
    }

    @Override
    public void onReceivedError(ICompassWebView iCompassWebView, int errorCode, String description, String failingUrl) {
        // Only one error view exists at a time; further errors while it is showing change nothing.
        if (errorView == null) {
            errorView = new LottieEmptyView(getContext());
            int width = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_width);
            int height = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_height);
            errorView.setLottieAnimation("lottie/404/data.json",
                    "lottie/404/day/images",
                    "lottie/404/data.json",
                    "lottie/404/night/images",
                    width, height);
            errorView.setText(ResourceUtil.getString(R.string.empty_error_anim_page_404));
            errorView.setOnClickListener(v -> {
                // Tapping the overlay retries the load and removes the overlay; a new error
                // creates a fresh one.
                webViewWrapper.retryLoad();
                if (errorView != null && errorView.getParent() != null) {
                    removeView(errorView);
                }
                errorView = null;
            });
            // The error view covers the page.
            addView(errorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onReceivedTitle(ICompassWebView iCompassWebView, String s) {
    }

    @Override
    public void onReload() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onThemeChanged() {
        setBackground(ResourceUtil.createRoundRectDrawable(cornerRadius, cornerRadius, 0, 0, ResourceUtil.getColor("default_panel_white")));
        // Dereferences webViewWrapper, so this requires initWebView to have run.
        webViewWrapper.updateTheme();
    }

    @Override
    public void onWebViewEvent(ICompassWebView iCompassWebView, int i, Object o) {
        if (presenter != null) {
            presenter.onWebViewEvent(iCompassWebView, i, o);
        }
    }

    @Override
    public void onWebViewLoading(ICompassWebView iCompassWebView, String s) {

    }

    @Override
    public void onWindowStateChange(byte windowState) {
        this.windowState = windowState;
        // The state is stored first because isWindowAttach reads it, then forwarded to the
        // session.
        webLoader.handleBackEvent(windowState);
    }

    @Override
    public String populateErrorPage(WebView webView, String failingUrl, int errorCode, String description) {
        return null;
    }

    @Override
    public WebMenu2 createFreeCopyMenu(boolean isGrow) {
        if (freeCopyMenu == null) {
            // Built lazily once with the presenter as its listener and added as a child once;
            // later calls reuse it.
            freeCopyMenu = new CDWebMenu(getContext());
            freeCopyMenu.setWebMenuListener(presenter);
            freeCopyMenu.setItems(FreeCopyMenuFactory.loadMenuItems(getUrl(), false));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            addView(freeCopyMenu.getContentView(), lp);
        }
        return freeCopyMenu;
    }

    @Override
    public void selectionDone() {
        if (webViewWrapper != null && freeCopyMenu != null) {
            ((WebMenu) freeCopyMenu).hide();
            webViewWrapper.endSelectText();
        }
    }

    public void setBackForwardListListener(IBackForwardListListener listener) {
        backForwardListener = listener;
        if (webViewWrapper != null) {
            webViewWrapper.setIBackForwardListListener(listener);
        }
    }

    public void setMediaPlayerInfoProvider(WebMediaPlayer.PlayerParams mediaPlayerInfoProvider) {
        this.mediaPlayerInfoProvider = mediaPlayerInfoProvider;
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = (AirShipWebViewDelegate) presenter;
    }

    public void setWebCallback(AirShipWebCallbackImpl webCallback) {
        this.webCallback = webCallback;
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(ICompassWebView iCompassWebView, WebResourceRequest request) {
        return null;
    }

    @Override
    public boolean onUrlLoading(ICompassWebView iCompassWebView, WebResourceRequest request) {
        // Adapts the session callback to onOverrideUrl, passing null for a missing view, request
        // or URL; onOverrideUrl returns false, so no URL load is overridden.
        return onOverrideUrl(iCompassWebView != null ? iCompassWebView.getWebView() : null,
                request != null && request.getUrl() != null ? request.getUrl().toString() : null);
    }

    @Override
    public IEmbedView getEmbedView(EmbedViewConfig config, IEmbedViewContainer container) {
        return null;
    }
}
