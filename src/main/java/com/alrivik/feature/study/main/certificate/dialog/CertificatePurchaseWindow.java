/*
 * Hosts a payment page in a full-screen window and tracks its load statistics. The constructor
 * picks a web view, either a Compass container's web view (which may be prerendered) or a plain
 * wrapper from WebViewFactory. It then wires in the callback, client and long-click helpers from
 * this package, loads the URL and registers for JS events. Those events can hide the loading
 * overlay, close the window or broadcast a VIP payment success. closeWindow takes the window off
 * the window manager, fires the dismiss listener and then calls destroy, which frees the web view
 * and unregisters the JS callback.
 */
package com.alrivik.feature.study.main.certificate.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.http.SslError;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.uc.compass.app.CompassContainer;
import com.uc.compass.export.app.CompassContainerManager;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.webview.WebViewManager;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.alrivik.feature.clouddrive.saveto.SaveToLoadingView;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.certificate.model.WindowSoftInputConfig;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsEventDispatcher;
import com.alrivik.feature.webwindow.webview.WebViewFactory;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.NotificationDef;

import appcontext.AppContextHolder;
import cms.CmsConfig;
import jsonutil.StatParser;
import app.bandwidth2.LocalResourceHandler;
import messaging.NotificationCenter;
import app.camera.contract.PageInfo;
import util.StringUtils2;
import vippay.VipPayNotifier;
import webcache.BrivanixCacheInterceptor;
import webstat.StatReporter;
import webview.ui.WebViewContextMenuHandler;

import java.util.HashMap;

public class CertificatePurchaseWindow extends AbsWindow implements PageInfo {

    /**
     * Patch hook shared by this class. Each method checks it against its own id, and when the hook
     * supports that id the call is handed to it and the local body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    private boolean mAllowUCache = true;
    private WebViewContextMenuHandler mWebViewLongClickHandler;
    private String mUrl;
    private WebViewWrapper mWebView;
    private CompassContainer mCompassContainer;
    private ICompassWebView mCompassWebView;
    private FrameLayout mContainer;
    private SaveToLoadingView mLoadingView;
    /**
     * Extra statistics fields ("compass", "prerender" and optionally "pay_uuid"), filled in the
     * constructor and attached to load reports by PurchaseWebViewCallback through getStatExtraMap.
     */
    private final HashMap<String, String> mStatExtraMap = new HashMap<>();
    private DialogInterface.OnDismissListener mDismissListener;
    private WindowManager2 mAbsWindowManager;
    private StudyWindowController.WebEventCallback mWebEventCallback;
    /**
     * Stays -1 until the constructor sets it to this window's hashCode. It is passed as the
     * Compass jsCallbackID or to WebViewFactory.create.
     */
    private int mWebViewId = -1;

    @Override
    public String getSpm() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return "visual.scan_king";
    }

    @Override
    public String getPageName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (String) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return "page_cert_purchase";
    }

    public CertificatePurchaseWindow(
            @NonNull Context context,
            String url,
            WindowManager2 absWindowManager,
            DialogInterface.OnDismissListener dismissListener,
            boolean hideLoading,
            AbsWindow fromWindow,
            boolean cancelPop,
            String txclid,
            WindowSoftInputConfig windowSoftInputConfig
    ) {
        super(context);
        setWindowGroup("camera");
        // A cancel-pop window is drawn as a transparent overlay with no blur, no status bar and
        // singleTop off. Otherwise it gets an opaque white background.
        if (cancelPop) {
            setTransparent(true);
            setSingleTop(false);
            setEnableBlurBackground(false);
            setBackgroundColor(Color.TRANSPARENT);
            setStatusBarShow(false);
        } else {
            setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        }
        setEnableSwipeGesture(false);
        mAbsWindowManager = absWindowManager;
        mUrl = url;
        mContainer = new FrameLayout(context);
        mContainer.setBackgroundColor(Color.TRANSPARENT);

        getLayerContainer().addView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getLayerContainer().setBackgroundColor(Color.TRANSPARENT);
        mLoadingView = new SaveToLoadingView(context);

        // When patch id "4" takes over, the whole web view setup below is skipped. The code after
        // this block still adds, shows and loads mWebView unconditionally, so the patched path
        // must leave mWebView set.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, true, windowSoftInputConfig});
        } else {

            if (mWebView == null) {
                mWebViewId = hashCode();
                String url1 = mUrl;
                boolean compassHandled = false;
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "3")) {
                    compassHandled = (Boolean) surgeon1.surgeon$dispatch("3", new Object[]{this, url1});
                } else {
                    // Compass is used only when CompassController accepts the URL. If the
                    // container manager returns no container, one is built directly, so
                    // mCompassContainer is non-null whenever compassHandled is true on this path.
                    if (CompassController.getInstance().shouldUseCompass(url1)) {
                        mCompassContainer = CompassContainerManager.getInstance().createContainer(AppContextHolder.getContext(), url1);
                        if (mCompassContainer == null) {
                            mCompassContainer = new CompassContainer(AppContextHolder.getContext(), url1);
                        }
                        compassHandled = true;
                    }
                }

                if (compassHandled) {
                    // The web view is requested synchronously and may come back prerendered
                    // ("canUsePrerender"). isPrerender is read later to decide whether the loading
                    // overlay is shown.
                    HashMap<String, Object> paramValues = new HashMap<>();
                    paramValues.put("sync", true);
                    paramValues.put("jsCallbackID", mWebViewId);
                    paramValues.put("canUsePrerender", true);
                    mCompassWebView = WebViewManager.getInstance().get(AppContextHolder.getContext(), mUrl, null, paramValues);
                    mCompassContainer.setWebView(mCompassWebView);
                    if (mCompassWebView instanceof CompassWebView) {
                        // The wrapper is taken from the Compass web view only when it is a
                        // CompassWebView. The rest of the constructor then works on mWebView the
                        // same way for both paths.
                        mWebView = ((CompassWebView) mCompassWebView).getWebViewWrapper();
                    }
                    mStatExtraMap.put("compass", "1");
                } else {
                    mWebView = WebViewFactory.create(getContext(), true, mWebViewId);
                    mStatExtraMap.put("compass", "0");
                }

                // Maps the requested soft input mode onto the engine setting: "adjustPan" gives 1
                // and "adjustResize" gives 0. A null config or any other mode leaves the setting
                // untouched.
                Runnable init = new Runnable() {
                    @Override
                    public void run() {
                        // Apply the requested soft input mode once the browser web view exists
                        if (windowSoftInputConfig != null) {
                            if ("adjustPan".equals(windowSoftInputConfig.getWindowSoftInputMode())) {
                                mWebView.getBrowserWebView().getUCExtension().getUCSettings().setSoftInputAdjustPanMode(1);
                            } else if ("adjustResize".equals(windowSoftInputConfig.getWindowSoftInputMode())) {
                                mWebView.getBrowserWebView().getUCExtension().getUCSettings().setSoftInputAdjustPanMode(0);
                            }
                        }
                    }
                };
                // The settings can only be applied once the browser web view exists, so the
                // runnable runs now if it does and is otherwise deferred until
                // WebViewCreateListener reports creation.
                if (mWebView.getBrowserWebView() != null) {
                    init.run();
                } else {
                    mWebView.setWebViewCreatedListener(new WebViewCreateListener(this, init));
                }

                mWebView.setWebViewCallback(new PurchaseWebViewCallback(this, mWebView));
                mWebView.setLongClickListener(new PurchaseLongClickListener(this));

                if (mWebView.getWebViewSetting() != null) {
                    mWebView.getWebViewSetting().setSupportZoom(false);
                }

                mWebView.setBackgroundColor(Color.TRANSPARENT);
                mWebView.setCoreViewBackgroundColor(Color.TRANSPARENT);
            }
        }

        // UI配置
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        mContainer.addView(mWebView, params);
        mContainer.addView(mLoadingView);
        // Example: with a prerendered Compass web view, preUse is true, so the overlay starts GONE
        // and "prerender" is "1". With a plain wrapper it starts VISIBLE until a "close_webdialog"
        // event arrives. hideLoading forces GONE in either case.
        boolean preUse = mCompassWebView != null && mCompassWebView.isPrerender();
        mLoadingView.setVisibility(preUse ? View.GONE : View.VISIBLE);
        if (hideLoading) {
            mLoadingView.setVisibility(View.GONE);
        }
        mWebView.setVisibility(View.VISIBLE);
        mStatExtraMap.put("prerender", preUse ? "1" : "0");

        // The transaction id is recorded as "pay_uuid" only when it is non-empty, so reports
        // without one omit the key.
        if (!StringUtils2.isEmpty(txclid)) {
            mStatExtraMap.put("pay_uuid", txclid);
        }

        mWebView.loadUrl(url);
        mDismissListener = dismissListener;

        // Long-press copy/paste support is attached only when the CMS switch is on, which is the
        // default. Any failure here is swallowed so the window still opens.
        try {
            if (CmsConfig.getBoolean("cms_certificate_enable_long_paste", true)) {
                mWebViewLongClickHandler = new WebViewContextMenuHandler(getContext());
                mWebViewLongClickHandler.attach(mWebView);
            }
        } catch (Exception e) {
            // ignore
        }

        // Registered globally with JsEventDispatcher and removed in destroy. "close-NativePager"
        // closes the window, "close_webdialog" hides the loading overlay, and
        // "CAMERA_VIP_PAY_SUCCESS_CLIENT" announces a payment.
        mWebEventCallback = new StudyWindowController.WebEventCallback() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onEvent(JsEventDispatcher.JsEvent callJSEvent) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, callJSEvent});
                    return;
                }
                String action = callJSEvent.action;
                if ("close-NativePager".equals(action)) {
                    CertificatePurchaseWindow.this.closeWindow();
                } else if ("close_webdialog".equals(action)) {
                    CertificatePurchaseWindow.this.hideLoadingView();
                } else if (StringUtils2.equals(action, "CAMERA_VIP_PAY_SUCCESS_CLIENT")) {
                    // If the event data can't be parsed or has no "uuid", pay_uuid stays empty,
                    // but the success is still passed to VipPayNotifier and posted as a
                    // notification.
                    String pay_uuid = "";
                    try {
                        //解析并注明pay_uuid
                        pay_uuid = StatParser.parseJson(callJSEvent.data).get("uuid").toString();
                    } catch (Throwable throwable) {
                    }
                    VipPayNotifier.onPaySuccess(pay_uuid);
                    NotificationCenter.getInstance().postNotification(NotificationDef.N_CAMERA_VIP_PAY_SUCCESS, 0, 0, pay_uuid);
                }
            }
        };
        JsEventDispatcher.register(mWebEventCallback);
    }

    /**
     * Frees the web view once. A Compass container owns its web view, so the wrapper is destroyed
     * directly only when there is no container. The JS callback is unregistered so the dispatcher
     * no longer reaches this window.
     */
    public void destroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        if (mCompassContainer == null && mWebView != null) {
            mWebView.destroy();
        }

        if (mCompassContainer != null) {
            mCompassContainer.destroy();
            mCompassContainer = null;
        }

        if (mDismissListener != null) {
            mDismissListener = null;
        }
        JsEventDispatcher.unregister(mWebEventCallback);
    }

    /**
     * Posted to the view's message queue so the overlay change is applied through the UI loop,
     * whichever thread delivered the JS event.
     */
    public void hideLoadingView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        post(new Runnable() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this});
                } else {
                    mLoadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs on the view's queue. The window is popped when it is on top and removed otherwise. The
     * dismiss listener must fire before destroy, because destroy clears it; it receives a null
     * dialog.
     */
    public void closeWindow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this});
            return;
        }
        post(new Runnable() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this});
                    return;
                }

                if (mAbsWindowManager.getCurrentWindow() == CertificatePurchaseWindow.this) {
                    mAbsWindowManager.popWindow(false);
                } else {
                    mAbsWindowManager.removeWindow(CertificatePurchaseWindow.this);
                }

                if (mDismissListener != null) {
                    mDismissListener.onDismiss(null);
                }
                destroy();
            }
        });
    }

    public void setLoadingClickListener(SaveToLoadingView.ILoadingClickListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, listener});
            return;
        }
        mLoadingView.setILoadingClickListener(listener);
    }

    /**
     * Package-level accessor that lets PurchaseWebViewCallback attach this window's statistics
     * extras to its load reports.
     */
    static HashMap<String, String> getStatExtraMap(CertificatePurchaseWindow window) {
        return window.mStatExtraMap;
    }

    /**
     * Package-level accessor through which PurchaseWebViewCallback reaches the wrapper for script
     * injection and night mode.
     */
    static WebViewWrapper getWebView(CertificatePurchaseWindow window) {
        return window.mWebView;
    }

    /**
     * Shows the load-failure string for 3000 ms.
     */
    private void showLoadErrorToast() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this});
        } else {
            ToastManager.getInstance()
                    .showToast(ResourceUtil.getString(R.string.CertificatePurchaseWindow_f6c48370), 3000);
        }
    }

    /**
     * Web view client for the payment page, created by PurchaseWebViewCallback.createWebViewClient
     * through this window instance.
     */
    public class PurchaseWebViewClient extends WebViewClient {
        private static transient ISurgeon $surgeonFlag;

        PurchaseWebViewClient() {

        }

        @Override
        public void onReceivedSslError(WebView webview, SslErrorHandler sslErrorHandler, SslError sslError) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this, webview, sslErrorHandler, sslError});
                return;
            }
            // Pages with certificate errors are not loaded
            if (null != sslErrorHandler) {
                sslErrorHandler.cancel();
            }
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail renderProcessGoneDetail) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, view, renderProcessGoneDetail});
            } else {
                // Returning true tells the engine the render crash was handled, which happens
                // whenever a view is supplied. With a null view it returns false.
                return view != null;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webview, WebResourceRequest webResourceRequest) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                return (WebResourceResponse) surgeon.surgeon$dispatch("4", new Object[]{this, webview, webResourceRequest});
            }

            // Local resources take priority. Only when none matches is the cache interceptor
            // consulted, and a null from both lets the web view fetch the request normally.
            WebResourceResponse interceptResponse = LocalResourceHandler.intercept(webResourceRequest);
            if (interceptResponse != null) {
                return interceptResponse;
            }

            // Fall back to the web cache interceptor
            return BrivanixCacheInterceptor.interceptRequest(webResourceRequest);
        }

        @Override
        public void onReceivedError(WebView webview, int i, String s, String s1) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                surgeon.surgeon$dispatch("3", new Object[]{this, webview, i, s, s1});
                return;
            }
            // Every load error shows the toast and reports its description string under the
            // page-load-error key.
            showLoadErrorToast();
            StatReporter.reportError("brivanix_content_page_load_error", s);
        }
    }

}
