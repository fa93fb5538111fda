/*
 * Shows a transparent full-screen dialog that hosts a web page for the save-to purchase panel,
 * with a SaveToLoadingView drawn over it while the page loads. The constructor takes one of two
 * layout paths. When CloudDriveHelper.isEnabled() is true, the window fills the screen. Otherwise
 * it works out tablet mode and wide-screen mode, and a wide tablet gets a 375dp window aligned
 * right or centred. initWebView creates either a compass-backed web view or a plain wrapper and
 * wires its callbacks; the constructor then loads the URL. onCreate registers ConfigChangeCallback
 * to resize the window on configuration changes, and release() unregisters it and tears the web
 * view down.
 */
package com.alrivik.feature.clouddrive.saveto;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.window.layout.WindowMetricsCalculator;
import androidx.window.layout.WindowMetrics;

import app.keyboard.AppContext;

import com.bririlin.browser.R;
import com.uc.compass.app.CompassContainer;
import com.uc.compass.export.app.CompassContainerManager;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.webview.WebViewManager;
import com.uc.sdk.cms.CMSService;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.flutter.FlutterViewManager;
import com.alrivik.feature.webwindow.injection.JsInjection;
import com.alrivik.feature.webwindow.webview.WebViewHost;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.webview.WebViewWrapperCallback;
import com.alrivik.feature.webwindow.webview.WebViewWrapperFactory;
import com.alrivik.office.pdf.PdfUtil;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;

import dimen.DimenUtils;

import java.util.HashMap;

import webstat.StatLogger;
import cms.CmsConfig;
import deviceinfo.BackupDeviceInfo;
import appcontext.AppContextHolder;
import ucache.UcacheHelper;
import urlintercept.UrlInterceptor;

public class BindProgressDialog extends ProDialog {

    /**
     * Set to 0 in the static block, so initWebView passes false as the default for the compass
     * config switch.
     */
    public static final int DEFAULT_FLAG;
    private String url;
    private WebViewWrapper webViewWrapper;
    private ICompassWebView compassWebView;
    private CompassContainer compassContainer;
    /**
     * Always created in the constructor before any method reads it. It is added to the container
     * after the web view, so it draws on top of it.
     */
    private SaveToLoadingView loadingView;
    /**
     * Only computed on the non-CloudDrive path and left false otherwise; ConfigChangeCallback
     * reads both flags and later updates isWideScreen.
     */
    private boolean isPad;
    private boolean isWideScreen;
    private FrameLayout container;
    /**
     * Overwritten from CMS at the end of the constructor and read by SaveWebViewClient when
     * deciding whether to route requests through UcacheHelper.
     */
    private boolean enableUcache = true;
    /**
     * Created in onCreate and unregistered in release.
     */
    private ConfigChangeCallback configCallbacks;
    // 传递给页面的参数
    private final HashMap<String, String> jsParams = new HashMap<>();
    private JsInjection jsInjection = new JsInjection();
    /**
     * Stays -1 until initWebView sets it to this dialog's hashCode. The id is passed to whichever
     * web view gets created: the compass options map or the wrapper factory.
     */
    private int jsCallbackId = -1;

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * alignRight only matters in tablet mode. showLoadingView is overridden to hidden whenever the
     * web view is prerendered.
     */
    public BindProgressDialog(@NonNull Context context, String url, boolean showLoadingView, boolean alignRight) {
        super(context, R.style.dialog_theme_translucent_fullscreen);
        this.url = url;
        this.container = new FrameLayout(context);
        // Colour 0 is fully transparent, so only the web page and loading view are visible.
        this.container.setBackgroundColor(0);

        Window window = this.getWindow();
        if (window != null) {
            window.setDimAmount(0);
            if (Build.VERSION.SDK_INT >= 28) {
                // 沉浸式状态栏，布局不受屏幕边界限制
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            // 将背景虚化带window带过去
            window.setAttributes(window.getAttributes());
        }
        // Lets the container pad itself for system bars, because on API 28+ the window is laid out
        // under the status bar and past screen limits.
        this.container.setFitsSystemWindows(true);
        this.setContentView(this.container, new ViewGroup.LayoutParams(-1, -1));

        if (CloudDriveHelper.isEnabled()) {
            loadingView = new SaveToLoadingView(context);
            // Must run before the prerender check below, because it assigns compassWebView and
            // webViewWrapper.
            initWebView(true);
            // 大屏适配，如果是预渲染的WebView，赋予实际显示的视图窗口大小
            if (compassWebView != null && compassWebView.isPrerender() && compassWebView instanceof CompassWebView) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Display metrics are only a fallback. For an Activity context they are replaced
                // by the current window bounds, which can be smaller than the display, for example
                // in multi-window mode.
                int widthPixels = dm.widthPixels;
                int heightPixels = dm.heightPixels;
                if (context instanceof Activity) {
                    // 从窗口获取实际宽高
                    WindowMetrics windowMetrics = WindowMetricsCalculator.Companion.getOrCreate().computeCurrentWindowMetrics((Activity) context);
                    widthPixels = windowMetrics.getBounds().width();
                    heightPixels = windowMetrics.getBounds().height();
                }
                ((CompassWebView) compassWebView).setPrerenderSize(widthPixels, heightPixels);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            this.container.addView(this.webViewWrapper, params);
            this.container.addView(this.loadingView);
            if (window != null) {
                // 全面屏UI,占满屏幕
                window.setLayout(-1, -1);
            }
        } else {
            // 是否为平板模式
            isPad = BackupDeviceInfo.getInstance().isPad(url);
            // 是否大屏，最小边超过550dp视为大屏
            try {
                // The holder's context is cast to Activity. If it is not one, or the computation
                // throws, the catch below treats the screen as not wide.
                WindowMetrics windowMetrics = WindowMetricsCalculator.Companion.getOrCreate().computeCurrentWindowMetrics((Activity) AppContextHolder.get());
                float scaleDensity = AppContext.getDisplayMetrics().density;
                float minSide = Math.min(windowMetrics.getBounds().width(), windowMetrics.getBounds().height());
                // Example: bounds 1600x2560 px at density 2.0 give a smallest side of 800dp, which
                // is wide. 1080x2400 px at density 2.75 give about 393dp, which is not wide.
                isWideScreen = (minSide / scaleDensity) > 550f;
            } catch (Exception e) {
                isWideScreen = false;
            }
            if (isPad && isWideScreen) {
                // 大屏 + 平板，轻量加载动画
                loadingView = new SaveToLoadingView(context, false);
            } else {
                loadingView = new SaveToLoadingView(context);
            }
            initWebView(true);
            // 大屏适配，如果是预渲染的WebView，赋予实际显示的视图窗口大小
            if (compassWebView != null && compassWebView.isPrerender() && compassWebView instanceof CompassWebView) {
                DisplayMetrics dm = PdfUtil.getDisplayMetrics(context);
                int width = dm.widthPixels;
                // Matches the 375dp window width set below for wide tablets, so a prerendered page
                // lays out at the width it will actually be shown.
                if (isPad && isWideScreen) {
                    width = DimenUtils.dpToPx(375);
                }
                ((CompassWebView) compassWebView).setPrerenderSize(width, dm.heightPixels);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            this.container.addView(this.webViewWrapper, params);
            this.container.addView(this.loadingView);
            if (isPad){
                if (window != null) {
                    // 平板模式，重新定义窗口大小
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    if (isWideScreen) {
                        wlp.width = DimenUtils.dpToPx(375);
                    } else {
                        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Unlike the zero dim set earlier, tablet mode dims the content behind the
                    // dialog.
                    wlp.dimAmount = 0.65f;
                    // 靠右或居中显示
                    wlp.gravity = alignRight ? Gravity.RIGHT : Gravity.CENTER;
                    window.setAttributes(wlp);
                }
            }else{
                if (window != null) {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
        }
        // Offline caching stays on unless the CMS parameter holds something other than "1"; "1" is
        // also the default when the parameter is absent.
        this.enableUcache = "1".equals(CMSService.getInstance().getParamConfig("save_to_purchase_panel_ucache", "1"));
        // A prerendered page is shown at once with no loading view. Otherwise the web view stays
        // INVISIBLE, still laid out but not drawn, until showWebView or showLoading makes it
        // visible.
        final boolean prerenderOn = compassWebView != null && compassWebView.isPrerender();
        loadingView.setVisibility(showLoadingView && !prerenderOn ? View.VISIBLE : View.GONE);
        webViewWrapper.setVisibility(prerenderOn ? View.VISIBLE : View.INVISIBLE);
        // Set before loadUrl; the UCClient attaches this map, including the compass flag, to its
        // statistics for event 14.
        jsParams.put("prerender", prerenderOn ? "1" : "0");
        webViewWrapper.loadUrl(url);
    }

    /**
     * A no-op once a wrapper exists. The compass path is used only when the CMS switch is on and
     * CompassController supports the URL; otherwise the factory builds a plain wrapper. sync is
     * forwarded to whichever creation path is taken.
     */
    private void initWebView(boolean sync) {
        if (this.webViewWrapper != null) {
            return;
        }
        jsCallbackId = hashCode();
        HashMap<String, String> params = this.jsParams;

        // compass
        if (CmsConfig.getBoolean("cloud_alvania_purchase_compass_enable", DEFAULT_FLAG != 0)
                && CompassController.getInstance().supports(this.url)) {
            final String url = this.url;
            // If the manager returns null, a container is constructed directly so the compass path
            // always has one.
            this.compassContainer = CompassContainerManager.getInstance().createContainer(AppContextHolder.get(), url);
            if (this.compassContainer == null) {
                this.compassContainer = new CompassContainer(AppContextHolder.get(), url);
            }
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("sync", sync);
            hashMap.put("jsCallbackID", jsCallbackId);
            hashMap.put("canUsePrerender", CmsConfig.getBoolean("save_to_purchase_panel_prerender", true));
            this.compassWebView = WebViewManager.getInstance().get(AppContextHolder.get(), url, null, hashMap);
            this.compassContainer.setWebView(this.compassWebView);
            // The wrapper is taken from the compass web view only when it is a CompassWebView.
            if (this.compassWebView instanceof CompassWebView) {
                this.webViewWrapper = ((CompassWebView) this.compassWebView).getWrapper();
            }
            // Records which path was taken ("1" for compass, "0" for plain) for the statistics
            // attached on event 14.
            params.put("compass", "1");
        } else {
            this.webViewWrapper = com.alrivik.feature.webwindow.webview.WebViewWrapperFactory.create(getContext(), sync, jsCallbackId);
            params.put("compass", "0");
        }
        // Web view events go to a StatLogger. Navigation, errors and caching go through
        // SaveWebViewClient. JS messages go to this dialog's JsInjection, with the wrapper as
        // target.
        this.webViewWrapper.setWebViewCallback(new WebViewWrapperCallback(this.webViewWrapper) {
            @Override
            public UCClient createUCClient() {
                return new UCClient() {
                    private final StatLogger statLogger = new StatLogger("save_to_purchase_window");

                    @Override
                    public void onWebViewEvent(WebView webView, int what, Object arg) {
                        StatLogger logger = statLogger;
                        // 事件14时附带jsParams
                        if (what == 14) {
                            logger.setExtraParams(getJsParams(BindProgressDialog.this));
                        }
                        logger.onEvent(what, arg);
                    }
                };
            }

            @Override
            public WebViewClient createWebViewClient(WebViewHost host) {
                return new SaveWebViewClient();
            }

            @Override
            public void onJsMessage(String data) {
                final BindProgressDialog dialog = BindProgressDialog.this;
                getJsInjection(dialog).dispatchJs(null, getWebView(dialog), data);
            }
        });
        // ConsumeLongClickListener returns true, so every long press on the page is reported as
        // handled.
        this.webViewWrapper.setLongClickListener(new ConsumeLongClickListener());
        if (this.webViewWrapper.getWebViewSetting() != null) {
            // Settings may be null, so caching is only switched off when they exist.
            this.webViewWrapper.getWebViewSetting().setCacheEnabled(false);
        }
        // Both the wrapper and its core view are made transparent, so the transparent container
        // shows through wherever the page draws nothing.
        this.webViewWrapper.setBackgroundColor(Color.TRANSPARENT);
        this.webViewWrapper.setCoreViewBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Hides the loading overlay and reveals the web view; showLoading reverses the overlay part.
     */
    public void showWebView() {
        this.loadingView.setVisibility(View.GONE);
        this.webViewWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * The wrapper is destroyed directly only when no compass container exists; otherwise the
     * container's destroy is called instead. The container is then nulled, so a second release
     * does not destroy it again.
     */
    public void release() {
        if (this.compassContainer == null && webViewWrapper != null) {
            this.webViewWrapper.destroy();
        }
        if (this.compassContainer != null) {
            this.compassContainer.destroy();
            this.compassContainer = null;
        }
        // Balances the registration made in onCreate.
        this.getContext().unregisterComponentCallbacks(this.configCallbacks);
    }

    public void setLoadingClickListener(SaveToLoadingView.LoadingClickListener loadingClickListener) {
        this.loadingView.setILoadingClickListener(loadingClickListener);
    }

    /**
     * Shows both views; the loading view sits above the web view because it was added later.
     */
    public void showLoading() {
        this.loadingView.setVisibility(View.VISIBLE);
        this.webViewWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * 二级panel内亮度恢复
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Reacting only to ACTION_DOWN sends the brightness event once per gesture. The event is
        // still passed on to super unchanged.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            FlutterViewManager.getInstance().dispatchEventSafely("onSpeedModeBrightnessRestored", "");
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the dialog's context, so rotations and resizes reach ConfigChangeCallback.
        this.configCallbacks = new ConfigChangeCallback();
        this.getContext().registerComponentCallbacks(configCallbacks);
    }

    private class SaveWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Any reported load error only shows a toast for 3000 ms; the dialog stays open.
            ToastManager.getInstance().showToast("加载失败", 3000);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // With ucache on, every request goes to UcacheHelper.intercept and its result is
            // returned as is. Under WebViewClient rules, a null result lets the web view load the
            // request normally.
            if (BindProgressDialog.isUcacheEnabled(BindProgressDialog.this)) {
                return UcacheHelper.intercept(request);
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Every SSL error is cancelled, so a page with a certificate error does not load.
            if (sslErrorHandler != null) {
                sslErrorHandler.cancel();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            // An http or https link is loaded into this same wrapper and reported as handled. Any
            // other scheme is offered to UrlInterceptor along with the current page URL, and
            // default handling applies only if the interceptor declines.
            String url = request.getUrl().toString();
            if (URLUtil.isNetworkUrl(url)) {
                getWebView(BindProgressDialog.this).loadUrl(url);
                return true;
            }
            if (UrlInterceptor.intercept(getContext(), true, webView.getUrl(), url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (URLUtil.isNetworkUrl(url)) {
                getWebView(BindProgressDialog.this).loadUrl(url);
                return true;
            }
            if (UrlInterceptor.intercept(getContext(), true, webView.getUrl(), url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Reports the render-process loss as handled whenever a view is given, and false only
            // for a null view.
            return view != null;
        }
    }

    private class ConfigChangeCallback implements ComponentCallbacks {
        @Override
        public void onConfigurationChanged(@NonNull Configuration newConfig) {
            // Re-applies MATCH_PARENT only while the dialog is showing and its decor view is
            // attached. An IllegalArgumentException from setAttributes is swallowed so a
            // configuration change cannot crash the dialog.
            if (CloudDriveHelper.isEnabled()) {
                // 调整窗口大小，占满屏幕
                Window window = getWindow();
                try {
                    if (isShowing() && window != null) {
                        View decorView = window.peekDecorView();
                        if (decorView != null && decorView.isAttachedToWindow()) {
                            WindowManager.LayoutParams params = window.getAttributes();
                            params.width = WindowManager.LayoutParams.MATCH_PARENT;
                            params.height = WindowManager.LayoutParams.MATCH_PARENT;
                            window.setAttributes(params);
                        }
                    }
                } catch (IllegalArgumentException ignored) {
                }
            } else if (BindProgressDialog.this.isPad(BindProgressDialog.this)) {
                // Uses the same 550dp smallest-side threshold as the constructor, read from the
                // new configuration. Example: 800x1280dp gives 800, which is wide; a null
                // configuration counts as not wide.
                boolean nextWideScreen = false;
                if (newConfig != null) {
                    nextWideScreen = Math.min(newConfig.screenWidthDp, newConfig.screenHeightDp) > 550;
                }
                // The window is resized only when the wide state flips, and the new state is
                // stored so the next change compares against it.
                if (nextWideScreen != BindProgressDialog.this.isWideScreen(BindProgressDialog.this)) {
                    // 大屏状态切换，调整dialog大小
                    Window window = getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams params = window.getAttributes();
                        if (nextWideScreen) {
                            params.width = DimenUtils.dpToPx(375);
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        } else {
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                        try {
                            window.setAttributes(params);
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                    BindProgressDialog.setWideScreen(BindProgressDialog.this, nextWideScreen);
                }
            }
        }

        @Override
        public void onLowMemory() {

        }
    }

    /**
     * 是否要做离线资源缓存
     */
    static boolean isUcacheEnabled(BindProgressDialog dialog) {
        return dialog.enableUcache;
    }

    /**
     * Static accessors take the dialog explicitly. The inner client classes and the anonymous
     * callbacks use them to read and update its private state.
     */
    static boolean isWideScreen(BindProgressDialog dialog) {
        return dialog.isWideScreen;
    }

    static void setWideScreen(BindProgressDialog dialog, boolean wideScreen) {
        dialog.isWideScreen = wideScreen;
    }

    static JsInjection getJsInjection(BindProgressDialog dialog) {
        return dialog.jsInjection;
    }

    static boolean isPad(BindProgressDialog dialog) {
        return dialog.isPad;
    }

    static HashMap<String, String> getJsParams(BindProgressDialog dialog) {
        return dialog.jsParams;
    }

    /**
     * Returns the wrapper rather than the core WebView; callers use it to load URLs and to
     * dispatch JS.
     */
    static WebViewWrapper getWebView(BindProgressDialog dialog) {
        return dialog.webViewWrapper;
    }
}
