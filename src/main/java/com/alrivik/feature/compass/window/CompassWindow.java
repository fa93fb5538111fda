/*
 * Shows a WebCompass app for a LoadUrlParams in a full window and connects it to link statistics,
 * SPM tracing, theme, night mask and back handling. The constructor builds the app with a host
 * adapter and a page client, binds a PelteZaHelper to the app lifecycle, and adds the app view. In
 * transparent mode on a tablet that view is 375dp wide and centred. The constructor then adds an
 * optional night mask and installs the presenter. When a page becomes available, its UCExtension
 * either receives the pending RouteNode tracing at once or is stored until onContextReady applies
 * it, so either order of the two events applies tracing. Exits through finishApp, event code 0 or
 * an unconsumed back press all call onWindowExitEvent(true).
 */
package com.alrivik.feature.compass.window;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.statusbar.StatusBarController;

import com.bririlin.monitor.compose.ComposeProvider;
import com.bririlin.monitor.compose.ComposeProxy;
import com.uc.base.jssdk.JsSdkBridge;
import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.export.CompassBuilder;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.page.CompassPageClient;
import com.uc.compass.page.CompassSwiper;
import com.uc.compass.page.ICompassPage;
import com.uc.compass.page.singlepage.UIMsg;
import com.uc.webview.export.extension.UCExtension;
import com.alrivik.business.channel.QuarkLinkMonitorHelper;
import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.stat.WebWindowStat;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.startup.trace.ActivePromotionTrace;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;

import device.SwitchUtil;

import fv2.KeyValueStore;

import java.util.Objects;

import java.util.HashMap;
import java.util.Map;

import spmmodel.RouteNode;

import routing.RouteHandler;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import urlparams.ReaderUrlParams;

import cms.CmsConfig;

import util.DimenUtil;

import webwindow.config.WebWindowConfig;

import appconfig.AppConfig;

import locator.BaseView;
import mvp.Presenter;

import flags.FeatureFlags;

/**
 * Compass 全屏容器
 */
@ComposeProxy(
        spmRoot = "compass",
        spmName = "compass_page",
        page = "compass_page",
        bizURI = "getBizURI()",
        useSpmEventListener = true,
        visibleSupport = true,
        type = ComposeProvider.PROVIDER
)
public class CompassWindow extends AbsWindow implements BaseView, BackupActionIconClickListener, RouteHandler {

    public static final int DEFAULT_CODE = 0;
    /**
     * Created at field initialisation so that it exists before the constructor binds it to the app
     * lifecycle; onWindowStateChange forwards to it.
     */
    private final PelteZaHelper lifecycleHelper = new PelteZaHelper(false);
    private AssetBatchRunnable presenter;
    private View nightMaskView;
    /**
     * When true, a back press that the app consumes also sends QKEVT_OnTriggerGoBack to the JS
     * bridge, rate-limited by lastBackTime.
     */
    private boolean handleBackEvent = false;
    private boolean destroyed = false;

    private WebCompass.App app;
    /**
     * Holds the millisecond time of the last go-back event that was actually sent; it starts at 0,
     * so the first event is not throttled.
     */
    private long lastBackTime;
    private Context context;
    private final LoadUrlParams loadUrlParams;
    /**
     * An extension seen before any routing context arrives is held here; onContextReady applies
     * tracing to it and clears it.
     */
    private UCExtension ucExtension;
    /**
     * Set by onContextReady. Once it is non-null, newly available pages get tracing applied
     * directly instead of having their extension stored.
     */
    private RouteNode pendingContext = null;
    /**
     * Read from FeatureFlags for the URL; it gates both the narrow tablet layout and the relayout
     * in onConfigurationChanged.
     */
    private boolean transparentMode;
    /**
     * Last known tablet state, compared on configuration changes. It is assigned in the
     * constructor only when the app view had no parent; otherwise it starts false.
     */
    private boolean isTablet;

    /**
     * Compass初始化完成会通知上层
     */
    public interface PageAvailableCallback {

        /**
         * Invoked from onCompassPageAvailable before the window handles tracing itself. Manifest
         * may be null.
         */
        void onPageAvailable(@Nullable Manifest manifest, @NonNull ICompassPage page);
    }

    public CompassWindow(@NonNull Context context, @NonNull LoadUrlParams params, WebWindowParams windowParams) {
        // The default callback copies the window params' extra info, which already holds
        // "containerId", into the page's web view wrapper as its container identity. It returns
        // early when windowParams is null or the page's web view is not a CompassWebView.
        this(context, params, windowParams, (manifest, page) -> {
            if (windowParams == null) {
                return;
            }

            if (page == null || !(page.getWebView() instanceof CompassWebView)) {
                return;
            }

            CompassWebView compassWebView = (CompassWebView) page.getWebView();
            WebViewWrapper webViewWrapper = compassWebView != null ? compassWebView.getWebViewWrapper() : null;
            if (webViewWrapper != null) {
                Objects.toString(windowParams.getExtraInfo());
                webViewWrapper.setWebContainerIdentify(windowParams.getExtraInfo());
            }
        });
    }

    public CompassWindow(@NonNull Context context, @NonNull LoadUrlParams params, WebWindowParams windowParams, PageAvailableCallback pageCallback) {
        super(context);

        if (windowParams != null) {
            // The window ID is stored before the app is built, so it is already present when the
            // page callback later reads the extra info.
            windowParams.putExtraInfo("containerId", String.valueOf(getID()));
        }
        Objects.toString(params.getBizParams());
        Objects.toString(params.extraParams);
        this.context = context;
        this.loadUrlParams = params;

        this.setUrl(params.url);
        this.setWindowNickName("CompassWindow");
        app = CompassBuilder.obtainApp(context, params.url)
                .setLoadUrlParams(params)
                .setAppHost(new WebCompass.AppHostAdapter() {

                    @Override
                    public void finishApp() {
                        exitWindow(CompassWindow.this);
                    }

                    @Override
                    public void handleEvent(int code, UIMsg.Params params1, UIMsg.Params params2) {
                        // Code -3 reports a link event and is used only when "type" is an Integer.
                        // The stat is always recorded, and the link monitor runs only when
                        // "webView" is an ICompassWebView whose UCExtension exists. Codes other
                        // than -3 and 0 are ignored, with no call to super.
                        if (code == -3) {
                            if (params1 != null && params1.get("type") instanceof Integer) {
                                int type = (Integer) params1.get("type");
                                Object data = params1.get("data");

                                Object object = params1.get("webView");

                                Object item = null;
                                // An id is read only when data is a HashMap; otherwise item stays
                                // null.
                                if (data instanceof HashMap) {
                                    item = ((HashMap<String, Object>) data).get("id");
                                }

                                Objects.toString(item);
                                Objects.toString(data);
                                WebWindowStat.statLinkEvent(type, data);

                                if (object instanceof ICompassWebView) {
                                    if (((ICompassWebView) object).getWebView() != null) {
                                        if (((ICompassWebView) object).getWebView().getUCExtension() != null) {
                                            QuarkLinkMonitorHelper.monitorLinkEvent(type, data, ((ICompassWebView) object).getWebView().getUCExtension());
                                        }
                                    }
                                }
                            }
                        } else if (code == 0) {
                            exitWindow(CompassWindow.this);
                        }
                    }

                    @Override
                    public void onCompassPageAvailable(@NonNull WebCompass.App app, @Nullable Manifest manifest, @NonNull ICompassPage page) {
                        String name = manifest != null ? manifest.name : null;
                        if (pageCallback != null) {
                            pageCallback.onPageAvailable(manifest, page);
                        }
                        // Two page shapes are handled: a page whose web view is a CompassWebView,
                        // or a CompassSwiper, whose current page's web view supplies the
                        // extension.
                        if (page != null && page.getWebView() instanceof CompassWebView) {
                            CompassWebView compassWebView = (CompassWebView) page.getWebView();
                            WebViewWrapper webViewWrapper = compassWebView != null ? compassWebView.getWebViewWrapper() : null;
                            if (webViewWrapper != null && webViewWrapper.getUCExtentsion() != null) {
                                // Example of the ordering: if the page arrives first, the
                                // extension is stored and onContextReady later applies and clears
                                // it; if the context arrived first, tracing is applied here.
                                if (getPendingContext(CompassWindow.this) == null) {
                                    CompassWindow.setUcExtension(CompassWindow.this, webViewWrapper.getUCExtentsion());
                                } else {
                                    ActivePromotionTrace.applySpmTracingInfo(webViewWrapper.getUCExtentsion(), getPendingContext(CompassWindow.this));
                                }
                            }
                        } else if (page != null && page instanceof CompassSwiper) {
                            CompassSwiper mCompassSwiper = (CompassSwiper) page;
                            if (mCompassSwiper.currentPage() != null) {
                                ICompassWebView mCompassWebView = mCompassSwiper.currentPage().getWebView();
                                if (mCompassWebView != null && mCompassWebView.getWebView() != null) {
                                    if (mCompassWebView.getWebView().getUCExtension() != null) {
                                        if (getPendingContext(CompassWindow.this) == null) {
                                            CompassWindow.setUcExtension(CompassWindow.this, mCompassWebView.getWebView().getUCExtension());
                                        } else {
                                            ActivePromotionTrace.applySpmTracingInfo(mCompassWebView.getWebView().getUCExtension(), getPendingContext(CompassWindow.this));
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void setupImmersive(WebCompass.App app, boolean immersive) {
                        if (StatusBarController.isEnabled()) {
                            setStatusBarShow(!immersive);
                        }
                    }

                    @Override
                    public void setupTransparent(WebCompass.App app, boolean transparent) {
                        // Only a true value changes the window; false leaves the earlier
                        // transparency settings as they were.
                        if (transparent) {
                            setSingleTop(false);
                            setTransparent(true);
                            setEnableBackground(false);
                        }
                    }

                }).setPageClient(new CompassPageClient() {

                    @Override
                    public void onWebViewCreated(ICompassWebView webView) {
                        WebViewWrapper webViewWrapper = null;
                        if (webView instanceof CompassWebView) {
                            CompassWebView compassWebView = (CompassWebView) webView;
                            webViewWrapper = compassWebView != null ? compassWebView.getWebViewWrapper() : null;
                        }
                        if (webViewWrapper != null) {
                            webViewWrapper.setLongClickListener(new ErrorHandler(windowParams));
                        }
                    }
                })
                .build();
        this.lifecycleHelper.setWindowHashCode(this.hashCode());
        this.lifecycleHelper.bindLifecycle(app.getLifecycle());
        transparentMode = FeatureFlags.getInstance().isEnabledFor(params.url);

        // The view is added only when it has no parent yet, and isTablet is computed only on this
        // path.
        if (app.getView().getParent() == null) {
            isTablet = SwitchUtil.isTablet();
            if (transparentMode && isTablet) {
                setBackgroundColor(ResourceUtil.getColor("default_background_white"));
                // 375dp is converted to pixels for the width, and the view is centred horizontally
                // over a white window background.
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(DimenUtil.dpToPx(375.0F), ViewGroup.LayoutParams.MATCH_PARENT);
                params1.gravity = Gravity.CENTER_HORIZONTAL;
                addLayer(app.getView(), params1);
            } else {
                addLayer(app.getView());
            }
        }

        // The mask is on by default. It is an opaque black layer added above the app view, and
        // updateNightMask sets its alpha and visibility from the biz params.
        if (KeyValueStore.getBoolean("cms_enable_compass_window_night_mask", true)) {
            nightMaskView = new View(getContext());
            nightMaskView.setBackgroundColor(0xff000000);
            if (nightMaskView.getParent() == null) {
                addLayer(nightMaskView);
            }
            updateNightMask(params.getBizParams());
        }


        // The same check runs again in onThemeChanged so that the colour follows theme changes.
        if (isEnableCompassBackground()) {
            // 设置默认白色背景色
            setBackgroundColor(ResourceUtil.getColor("default_white"));
        }
        // Nothing else gives the window its presenter, and onThemeChanged and destroy use it.
        setPresenter(new AssetBatchRunnable(this, params));
    }

    private boolean isEnableCompassBackground() {
        return CmsConfig.getBoolean("cms_enable_compass_window_bg_color", true);
    }

    @Override
    public void onContextReady(@NotNull RouteNode context) {
        this.pendingContext = context;
        if (this.ucExtension != null) {
            ActivePromotionTrace.applySpmTracingInfo(this.ucExtension, context);
            this.ucExtension = null;
        }
    }

    @Override
    public void onContextAttached(@NotNull RouteNode routeNode) {
    }

    @Override
    public void onContextDetached(@NotNull RouteNode routeNode) {
    }

    @Override
    public void destroy() {
        // With hiding enabled and a non-empty "hideId" param, the window is kept. The destroyed
        // flag stays false and state 18 is not sent, so a later call can still destroy it.
        if (WebWindowConfig.isHideEnabled() && getPresenter() != null && !TextUtils.isEmpty(getPresenter().getParam("hideId"))) {
            return;
        }

        if (this.destroyed) {
            return;
        }
        // State 18 goes through the lifecycle helper before the flag is set, and
        // presenter.onDestroy runs last.
        onWindowStateChange((byte) 18);
        this.destroyed = true;
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void dispatchEvent(String detail, Object param, int action) {
        if (this.app != null) {
            UIMsg.Params params = UIMsg.Params.obtain();
            params.put("event", detail);
            params.put("detail", param);
            params.put("target", action);
            this.app.handleCommand(1, params, null);
        }
    }

    @Keep
    public String getBizURI() {
        return getUrl();
    }

    public String getCompassUrl() {
        return app.getUrl();
    }

    public LoadUrlParams getLoadUrlParams() {
        return this.loadUrlParams;
    }

    public AssetBatchRunnable getPresenter() {
        return presenter;
    }

    public CompassWebView getWebView() {
        // Requires the current page's web view to be a CompassWebView.
        if (this.app != null) {
            return (CompassWebView) this.app.currentPage().getWebView();
        }
        return null;
    }

    public int getWebViewId() {
        // Returns -1 only when app is null; otherwise it needs the current page's web view to be a
        // CompassWebView with a wrapper.
        if (this.app != null) {
            CompassWebView compassWebView = (CompassWebView) this.app.currentPage().getWebView();
            return compassWebView.getWebViewWrapper().getWebViewId();
        } else {
            return -1;
        }
    }

    @Override
    public boolean isDestroyed() {
        return this.destroyed;
    }

    public void handleBackPress() {
        // If the app does not consume the back press, the window exits. Otherwise, with
        // handleBackEvent on, events sent at 1000 and 1150 ms would drop the second, and one at
        // 1250 ms would go out. The gap is measured from the last event sent, and Math.abs also
        // covers a clock that moves backwards.
        if (!app.onBackPressed()) {
            if (mCallBacks != null) {
                mCallBacks.onWindowExitEvent(true);
            }
        } else {
            if (handleBackEvent) {
                if (Math.abs(System.currentTimeMillis() - lastBackTime) < 200) {
                    return;
                }
                lastBackTime = System.currentTimeMillis();
                final JSONObject eventData = new JSONObject();
                JsSdkBridge.getInstance().sendEvent("QKEVT_OnTriggerGoBack", eventData);
            }
        }
    }

    public void updateNightMask(Map<String, String> params) {
        if (nightMaskView != null) {
            // The mask shows only when NIGHT_MODE_MASK (default true) and night mode are both on.
            // web_mask_alpha is a percentage: the default 30 gives alpha 0.3.
            if (ReaderUrlParams.getBooleanParam(params, "NIGHT_MODE_MASK", true)
                    && ResourceUtil.isNightMode()) {
                nightMaskView.setAlpha(AppConfig.getInstance().getInt("web_mask_alpha", 30) / 100f);
                nightMaskView.setVisibility(View.VISIBLE);
            } else {
                nightMaskView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Relayout happens only in transparent mode and only when the tablet state flips,
        // switching between a centred 375dp width and match-parent width.
        if (transparentMode) {
            boolean tablet = SwitchUtil.isTabletConfiguration(newConfig);
            if (tablet != isTablet) {
                isTablet = tablet;
                if (app == null) {
                    return;
                }
                // 立即更新视图布局
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) app.getView().getLayoutParams();
                if (tablet) {
                    int screenWidth = ResourceUtil.screenWidth;
                    params.width = DimenUtil.dpToPx(375.0F);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                } else {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.gravity = Gravity.NO_GRAVITY;
                }
                app.getView().setLayoutParams(params);
            }
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Depends on the presenter that the constructor installs.
        presenter.onThemeChanged();
        if (isEnableCompassBackground()) {
            setBackgroundColor(ResourceUtil.getColor("default_white"));
        }
        if (app != null) {
            // After the theme changes, command -6 is sent to the app.
            app.handleCommand(-6, null, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touch events unconsumed by this window.
        return false;
    }

    @Override
    public void onWindowStateChange(byte state) {
        this.toString();
        super.onWindowStateChange(state);
        this.lifecycleHelper.onWindowStateChange(state);
        // State 12 additionally hides the soft keyboard for this window.
        if (state == 12) {
            SystemUtil.hideSoftInput(getContext(), this);
        }
    }

    public void setHandleBackEvent(boolean handle) {
        handleBackEvent = handle;
        if (app != null) {
            // The flag is passed to the app as command -3 with an "enable" param.
            app.handleCommand(-3, UIMsg.Params.obtain("enable", Boolean.valueOf(handle)), null);
        }
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // The argument must be an AssetBatchRunnable, or the cast fails.
        this.presenter = (AssetBatchRunnable) presenter;
    }

    /**
     * Static accessors and exitWindow let the anonymous host adapter reach this window's fields
     * and callbacks.
     */
    static RouteNode getPendingContext(CompassWindow window) {
        return window.pendingContext;
    }

    static void setUcExtension(CompassWindow window, UCExtension ucExtension) {
        window.ucExtension = ucExtension;
    }

    static void exitWindow(CompassWindow window) {
        // Unlike CompassPanel, the exit event here passes true.
        if (window.mCallBacks != null) {
            window.mCallBacks.onWindowExitEvent(true);
        }
    }

}
