/*
 * Hosts a PDF viewer inside an app window, either as a web page that embeds a native reader view
 * or, when the embed route is off, as the native reader alone. In the web route, initPDFViewer
 * builds the page address with encoded parameters, creates the web view and hooks its clients; the
 * page later asks for a native view through getEmbedView, which calls createEmbedView to build the
 * reader wrapper from the page's parameters. Page messages arrive through jsInvokeCallback and are
 * routed by handleEmbedWebViewEvent to the wrapper, while native results go back through
 * sendDataToEmbedWebView, queued until the page has finished loading. Image requests carrying a
 * pdfimage marker are answered locally from files or reader thumbnails, and lifecycle calls are
 * forwarded to the wrapper while large screens get sensor-driven rotation handling.
 */
package com.alrivik.office.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.bririlin.browser.R;
import com.uc.compass.app.CompassContainer;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.webview.WebViewManager;
import com.uc.sdk.ulog.ULog;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;
import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.compass.adapter.CompassWebViewFactory;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.setting.developer.customize.OfficeConfigFactory;
import com.alrivik.feature.webwindow.injection.JsInjector;
import com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin;
import com.alrivik.feature.webwindow.webview.AddIconLazy;
import com.alrivik.feature.webwindow.webview.BindProgressDialog;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.main.ScreenOrientationHelper;
import com.alrivik.main.WebPluginFactory;
import com.alrivik.model.SettingFlags;
import com.alrivik.office.LoadingView;
import com.alrivik.office.OfficeToastView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.emptyview.LottieEmptyView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.DayNightListener;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.camera.contract.PageInfo;
import spm.ParamBuilder;
import stat.StatEvent;
import stat.StatParamBuilder;

import mvp.BasePresenter;
import mvp.BaseShareListener;

import elrator.AppWorkerHelper;
import codec.JsonParamWrapper;
import config.CloudConfig;
import app.deeplink.DeeplinkRouter;
import device.DeviceChecker;
import dimen.DimenUtils;
import fileutil.FileCleaner;
import ioutil.IoCloseUtil;
import jsapi.JsInvokeCallback;
import logging.Logger2;
import params.ParamUtils;
import fv2.PreferenceStore;
import preload.PreloadManager;
import scripts.ScriptBridge;
import statusbar.StatusBarListener;
import util.StringUtils2;
import app.bandwidth2.LocalResourceHandler;

/**
 * The window is itself the bridge handed out by getPDFWebEmbedBridge and the wrapper callback
 * passed to createEmbedView, so any holder of it can reach the page through
 * sendDataToEmbedWebView.
 */
public class PDFViewerWindow extends AbsWindow implements DayNightListener, BaseShareListener, PageInfo, PDFWebEmbedBridge, AbsPDFViewerWrapper.WrapperCallback {
    /**
     * The hosting activity taken from the constructor's context; the cast there means the window
     * must be built with an Activity context.
     */
    private Activity activity;
    private AddSubtitleCallback presenter;
    /**
     * Null until a reader is created, either directly in the native route or in createEmbedView;
     * most methods check it before use, and createEmbedView replaces it after releasing the old
     * one.
     */
    private AbsPDFViewerWrapper readerWrapper;
    /**
     * Set by createEmbedView from the page's prefetch info and returned through
     * getPreviewFileInfo.
     */
    private BackupDeviceModel previewFileInfo;
    /**
     * The web view in the embed route; it stays null in the native route, which is why
     * evaluateCallbackFunction and sendDataToEmbedWebView treat null as no page.
     */
    private WebViewWrapper webViewWrapper;
    private ICompassWebView compassWebView;
    private CompassContainer compassContainer;
    /**
     * Bound to the looper of the thread that constructs the window; it carries the toast timer,
     * orientation checks, the pending-task flush and renderer reloads, and is emptied in
     * onDestroy.
     */
    private final Handler handler = new Handler();
    /**
     * Scripts for the page that arrived before it finished loading; created lazily and guarded by
     * this object's monitor in both sendDataToEmbedWebView and flushPendingTasks.
     */
    private ArrayList<Runnable> pendingTasks;
    private LoadingView loadingView;
    private OfficeToastView toastView;
    private LottieEmptyView errorView;
    private OrientationEventListener orientationListener;
    // orientation codes: 1 portrait, 2 landscape, 3 reverse landscape
    private int requestedOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * True while the page has asked for landscape reading; applyOrientation then refuses
     * sensor-driven moves back to portrait.
     */
    private boolean landscapeMode = false;
    /**
     * The orientation last reported by the sensor listener or read from the display rotation, in
     * the same codes as requestedOrientation; leaving landscape mode only returns to portrait when
     * this says the device is held upright.
     */
    private int displayOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Volatile because it is read from callbacks that may run off the main thread, such as
     * onSdkInvoke; it is set only at the end of onDestroy.
     */
    private volatile boolean destroyed;
    /**
     * Becomes true in onPageReady and is reset only by a load error; while false,
     * sendDataToEmbedWebView queues scripts and evaluateCallbackFunction drops them.
     */
    private volatile boolean webPageFinished;
    /**
     * Set when the page sends takeOverBackEvent and never cleared here; from then on
     * dispatchKeyEvent routes the back key to the page.
     */
    private boolean backEventTakenOver;
    /**
     * Tracks whether the host is resumed; onConfigurationChanged only re-enables the orientation
     * listener while this is true.
     */
    private boolean resumed;
    /**
     * True only when initPDFViewer took the web embed route; orientation handling in
     * onConfigurationChanged and onResume applies only then.
     */
    private boolean embedMode = false;
    /**
     * "day" or "night" as read from preferences, the intent or the page; it is passed on to the
     * page arguments and to the reader intent.
     */
    private String themeType;
    private boolean nightMode;
    /**
     * Web view size seen by the last checkWebViewSizeChanged call; a width of 0 means no baseline
     * has been recorded yet.
     */
    int lastWidth;
    int lastHeight;

    public static final int DEFAULT_FLAG = 0;
    /**
     * Logs container lifecycle transitions only; no state of the window depends on them.
     */
    private IEmbedViewContainer.OnStateChangedListener stateListener = new IEmbedViewContainer.OnStateChangedListener() {
        @Override
        public void onDestroy() {
            ULog.i("PDFViewerWindow", "IEmbedViewContainer onDestroy");
        }

        @Override
        public void onAttachedToWebView() {
            ULog.i("PDFViewerWindow", "IEmbedViewContainer onAttachedToWebView");
        }

        @Override
        public void onDetachedFromWebView() {
            ULog.i("PDFViewerWindow", "IEmbedViewContainer onDetachedFromWebView");
        }
    };

    /**
     * Logs parameter changes from the page, joining the names and values arrays into one message.
     */
    IEmbedViewContainer.OnParamChangedListener paramListener = new IEmbedViewContainer.OnParamChangedListener() {
        @Override
        public void onParamChanged(String[] strings, String[] strings1) {
            ULog.d("PDFViewerWindow", "IEmbedViewContainer onParamChanged name=" + ParamUtils.join(strings) + ", value=" + ParamUtils.join(strings1));
        }
    };
    /**
     * Surface callbacks only log sizes; no surface is drawn to by this window.
     */
    IEmbedViewContainer.SurfaceListener surfaceListener = new IEmbedViewContainer.SurfaceListener() {
        @Override
        public void onSurfaceAvailable(Surface surface, int width, int height, ValueCallback<Integer> valueCallback) {
            ULog.d("PDFViewerWindow", "IEmbedViewContainer onSurfaceAvailable width=" + width + ", height=" + height);
        }

        @Override
        public void onSurfaceSizeChanged(Surface surface, int width, int height) {
            ULog.d("PDFViewerWindow", "IEmbedViewContainer onSurfaceAvailable width=" + width + ", height=" + height);
        }

        @Override
        public boolean onSurfaceDestroyed(Surface surface) {
            return true;
        }
    };

    /**
     * Reads the saved theme before anything else so applyTheme colours the window and status bar
     * from the start, then records the actual screen orientation and reports a page exposure stat
     * tagged with format pdf.
     */
    public PDFViewerWindow(Context context) {
        super(context);
        setWindowNickName("PDFViewerWindow");
        // Defaults to "day" when nothing was saved; any value other than "night" counts as day.
        String type = PreferenceStore.getInstance().getString("setting_pdf_viewer_theme_type", "day");
        themeType = type;
        nightMode = type == null ? false : "night".equals(type);
        // Hard cast: a non-Activity context throws ClassCastException here.
        activity = (Activity) context;
        applyTheme();
        requestedOrientation = PdfDisplayUtil.isLandscape(activity) ?
                Configuration.ORIENTATION_LANDSCAPE :
                Configuration.ORIENTATION_PORTRAIT;
        HashMap<String, String> params = BackupStats.createBaseParams();
        params.put("format", "pdf");
        String spm = ParamBuilder.buildSpm("local_preview_pdf", "content", "show");
        StatParamBuilder paramBuilder = StatParamBuilder.create();
        paramBuilder.addCategory("documents");
        StatAgent.exposure(new StatEvent("page_local_preview_pdf",
                "local_pdf_preview",
                spm, paramBuilder.build()), params);
    }

    /**
     * Posted by showClickableToast with its display time; the destroyed check keeps it from
     * touching views after teardown.
     */
    private Runnable hideToastTask = new Runnable() {
        @Override
        public void run() {
            if (destroyed) {
                return;
            }
            hideToast();
        }
    };

    /**
     * Registered with the app worker in initPDFViewer and unregistered in onDestroy; only
     * onSdkInvoke does any work, while onInvoke and onJsCommand decline every call by returning
     * false.
     */
    private final JsInvokeCallback jsInvokeCallback = new JsInvokeCallback() {

        @Override
        public boolean onInvoke(int windowId, String jsObjectName, String appId, String callPage, String serviceName,
                                String[] params, String callback) {
            return false;
        }

        @Override
        public boolean onJsCommand(int windowId, String command, String callPage, String[] params) {
            return false;
        }

        // Accepts only the "pdf.postmessage" method addressed to this window's id while a web view
        // exists. The params JSON carries data.event, data.args and data.callback, for example
        // {"data":{"event":"setThemeType","args":{"themeType":"night"},"callback":"cb1"}}.
        // Returning true claims the call even when parsing fails; empty params or any other method
        // return false.
        @Override
        public boolean onSdkInvoke(int windowId, String pluginName, String method, String params, String callback, String callPage) {
            if (webViewWrapper == null || destroyed) {
                return false;
            }
            // The worker registration can see calls for other windows, so a mismatched window id
            // is left unclaimed.
            if (windowId != PDFViewerWindow.this.getID()) {
                return false;
            }

            if ("pdf.postmessage".equals(method)) {
                if (TextUtils.isEmpty(params)) {
                    return false;
                }
                try {
                    JSONObject data = new JSONObject(params).optJSONObject("data");
                    if (data != null) {
                        String event = data.optString("event");
                        JSONObject args = data.optJSONObject("args");
                        // An absent args object becomes empty so the handlers can use opt lookups
                        // without null checks.
                        if (args == null) {
                            args = new JSONObject();
                        }
                        String callbackName = data.optString("callback");
                        // Handled right here rather than on the UI thread because it only sets a
                        // flag; it then acknowledges with success and an empty object if the page
                        // named a callback.
                        if ("takeOverBackEvent".equals(event)) {
                            backEventTakenOver = true;
                            if (StringUtils2.isNotEmpty(callbackName)) {
                                evaluateCallbackAsync(callbackName, true, new JSONObject().toString());
                            }
                        } else {
                            ULog.i("PDFViewerWindow", "handleEmbedWebViewEvent event=" + event);
                            JSONObject finalArgs = args;
                            // Other events touch views and the reader, so they run on the UI
                            // thread; args is copied into an effectively final local for the
                            // lambda.
                            ThreadManager.runOnUiThread(() -> handleEmbedWebViewEvent(event, callbackName, finalArgs));
                        }
                    }
                } catch (Exception e) {
                    Logger2.error("", e);
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Routes one page message on the UI thread. Before a reader exists only exitReader acts, and
     * other events answer their callback with false and a message. Once a reader exists,
     * setThemeType and setLandscapeMode first update the window, then every event, those two
     * included, is forwarded to the wrapper with a callback object bound to the callback name.
     */
    private void handleEmbedWebViewEvent(String event, String callbackName, JSONObject data) {
        if (this.destroyed) {
            return;
        }
        AbsPDFViewerWrapper readerWrapper = this.readerWrapper;
        if (readerWrapper == null) {
            if ("exitReader".equals(event)) {
                closeReader();
            } else {
                // 没有 callback 的消息没必要
                if (StringUtils2.isEmpty(callbackName)) {
                    return;
                }
                JSONObject result = new JSONObject();
                try {
                    result.put("msg", "PDFViewer has not init.");
                } catch (JSONException ignored) {
                }
                String resultStr = result.toString();
                // Checked again because the reply is posted later and the window may be gone by
                // then.
                if (!this.destroyed) {
                    ThreadManager.runOnUiThread(() -> evaluateCallbackFunction(callbackName, false, resultStr));
                }
            }
            return;
        }
        // Persisting the type makes the next window open with the same theme, since the
        // constructor reads the same preference key.
        if ("setThemeType".equals(event)) {
            String type = data.optString("themeType", "day");
            nightMode = type == null ? false : "night".equals(type);
            themeType = type;
            applyTheme();
            PreferenceStore.getInstance().putString("setting_pdf_viewer_theme_type", type);
        } else if ("setLandscapeMode".equals(event)) {
            // The page sends isLandscape as 1 or 0; anything but 1, including a missing value,
            // means leave landscape.
            boolean isLandscape = data.optInt("isLandscape") == 1;
            readerWrapper.setOnApplyWindowInsetsListener(new BackgroundValueLazy(this));
            readerWrapper.attachMaskView();
            if (isLandscape) {
                // Locks only when the current request is portrait, so a repeated landscape request
                // does not relock or undo a reverse-landscape state.
                if (requestedOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    ScreenOrientationHelper.lockLandscape((Activity) getContext());
                    requestedOrientation = Configuration.ORIENTATION_LANDSCAPE;
                }
                setFullScreen(true);
                landscapeMode = true;
            } else {
                // Leaving landscape returns to portrait only if a landscape state was requested
                // and the device is physically upright; otherwise the orientation stays and only
                // fullscreen is turned off.
                if (requestedOrientation != Configuration.ORIENTATION_PORTRAIT) {
                    if (displayOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        ScreenOrientationHelper.applyOrientation((Activity) getContext(),
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        requestedOrientation = Configuration.ORIENTATION_PORTRAIT;
                    }
                }
                setFullScreen(false);
                // Re-applies the status bar after fullscreen is cleared; with a non-null parameter
                // this goes through applyTheme.
                changeStatusBarTheme(mStatusBarParam);
                landscapeMode = false;
            }
        }
        // The wrapper handles every event after the window-level changes above, so it sees the
        // updated theme and fullscreen state.
        readerWrapper.handleEmbedWebViewEvent(event, data, new ABStyleQueryCallback(this, callbackName));
    }


    /**
     * Calls a page function as callbackId(success, exec), for example cb1(true,{}) for exec "{}".
     * exec is inserted unquoted, so callers pass JSON text that is a valid script expression.
     * Nothing runs if the window is destroyed, has no web view or the page has not finished
     * loading; unlike sendDataToEmbedWebView, these calls are dropped, not queued.
     */
    private void evaluateCallbackFunction(String callbackId, boolean success, String exec) {
        if (destroyed) {
            return;
        }
        if (this.webViewWrapper == null || !this.isWebPageLoadFinish()) {
            return;
        }
        StringBuilder builder = new StringBuilder().append("javascript:").append(callbackId)
                .append("(").append(success).append(",").append(exec).append(")");
        // Any throwable from the evaluation is logged and swallowed so event handling continues.
        try {
            this.webViewWrapper.evaluateJavascript(builder.toString(), null);
        } catch (Throwable e) {
            Log.e("PDFViewerWindow", "evaluateCallbackFunction", e);
        }

    }

    /**
     * Applies the current nightMode to the window, the web view when present, the status bar
     * parameters and the navigation bar style. The status bar is then pushed through the base
     * class directly, because the override in this class would call back into applyTheme.
     */
    private void applyTheme() {
        if (nightMode) {
            // Style 1 for night and 0 for day go to the status bar parameters together with the
            // matching black or white background.
            mStatusBarParam.style = 1;
            this.setBackgroundColor(Color.BLACK);
            if (webViewWrapper != null) {
                webViewWrapper.setBackgroundColor(Color.BLACK);
                webViewWrapper.setCoreViewBackgroundColor(Color.BLACK);
            }
            mStatusBarParam.setBackgroundColor(Color.BLACK);
            NavigationBarManager.getInstance().setDarkStyle((Activity) getContext());
        } else {
            mStatusBarParam.style = 0;
            this.setBackgroundColor(Color.WHITE);
            if (webViewWrapper != null) {
                webViewWrapper.setBackgroundColor(Color.WHITE);
                webViewWrapper.setCoreViewBackgroundColor(Color.WHITE);
            }
            mStatusBarParam.setBackgroundColor(Color.WHITE);
            NavigationBarManager.getInstance().setLightStyle((Activity) getContext());
        }
        mStatusBarParam.setNightMode(nightMode);
        super.changeStatusBarTheme(mStatusBarParam);
    }

    /**
     * System UI flags saved on entering fullscreen so leaving it restores them; -1 means nothing
     * is saved and the restore step is skipped.
     */
    private int savedSystemUiVisibility = -1;

    /**
     * Enters or leaves immersive fullscreen. Entering saves the decor view's current flags, allows
     * drawing into the display cutout on Android P and later, and sets fullscreen, immersive and
     * stable-layout flags; leaving restores the default cutout mode and the saved flags. Both
     * directions then update the status bar parameters, hiding navigation only in fullscreen, and
     * re-initialise the status bar.
     */
    private void setFullScreen(boolean fullscreen) {
        Activity activity = (Activity) getContext();
        Window window = activity.getWindow();
        if (fullscreen) {
            if (window == null) {
                savedSystemUiVisibility = -1;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(attributes);
            }
            if (window != null) {
                View decorView = window.getDecorView();
                try {
                    // If reading the flags fails the sentinel is kept, so the exit path will not
                    // restore a wrong value.
                    savedSystemUiVisibility = decorView.getSystemUiVisibility();
                } catch (Exception e) {
                    savedSystemUiVisibility = -1;
                }
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
                window.setAttributes(attributes);
            }
            if (window != null && savedSystemUiVisibility != -1) {
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(savedSystemUiVisibility);
                // Cleared after use so a second exit does not restore the same flags again.
                savedSystemUiVisibility = -1;
            }
        }
        mStatusBarParam.setFullScreen(fullscreen);
        mStatusBarParam.setTranslucent(false);
        mStatusBarParam.setLayoutStable(true);
        mStatusBarParam.setHideNavigation(fullscreen);
        mStatusBarParam.apply(getContext());
        initStatusBar();

        // The status bar is shown or hidden only when the global toggle allows it; it is hidden
        // while fullscreen.
        if (StatusBarListener.isStatusBarToggleEnabled())
            setStatusBarShow(!fullscreen);
    }

    /**
     * Resyncs requestedOrientation with the orientation the activity actually ended in. In embed
     * mode with a live reader, a resumed large-screen host re-enables the sensor listener and
     * schedules orientationCheckTask 300 ms later, removing any earlier posting first so rapid
     * changes produce one check; otherwise the listener is turned off.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (destroyed) {
            return;
        }
        requestedOrientation = PdfDisplayUtil.isLandscape(activity) ?
                Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        AbsPDFViewerWrapper readerWrapper = this.readerWrapper;
        if (readerWrapper != null && !readerWrapper.mHasDestroy && this.embedMode) {
            if (resumed && DeviceChecker.isLargeScreen(activity)) {
                this.enableOrientationListener();
                handler.removeCallbacks(orientationCheckTask);
                handler.postDelayed(orientationCheckTask, 300);
            } else {
                this.disableOrientationListener();
            }
        }
    }

    /**
     * Creates the sensor listener once and reuses it. If the sensor cannot report orientation the
     * listener is discarded and nothing changes. Otherwise it is enabled, the current display
     * rotation is applied at once, and if that rotation differs from the previously requested
     * orientation the reader is asked to relayout on the UI thread.
     */
    private void enableOrientationListener() {
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(getContext()) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // -1 is the listener's value for a device lying flat, where no direction can
                    // be taken.
                    if (orientation == -1) {
                        return;
                    }
                    if (readerWrapper == null || readerWrapper.mHasDestroy) {
                        return;
                    }
                    if (destroyed) {
                        return;
                    }
                    // Maps degrees to orientation codes: 226 to 315 gives landscape, 46 to 135
                    // gives reverse landscape (3), and every other angle, such as 10, 180 or 330,
                    // stays portrait. For example 270 yields landscape and 90 yields 3.
                    int targetOrientation = Configuration.ORIENTATION_PORTRAIT;
                    if ((orientation < 0 || orientation > 45) && orientation <= 315) {
                        if (orientation > 225 && orientation <= 315) {
                            targetOrientation = Configuration.ORIENTATION_LANDSCAPE;
                        } else if (orientation > 45 && orientation <= 135) {
                            targetOrientation = 3;
                        }
                    }
                    // Recorded before applyOrientation so the landscape exit in
                    // handleEmbedWebViewEvent knows how the device is held even if the request
                    // below is refused.
                    displayOrientation = targetOrientation;
                    applyOrientation(targetOrientation);
                }
            };
        }
        // Checked after creation so a device without a usable sensor leaves orientationListener
        // null and the next call tries again.
        if (!orientationListener.canDetectOrientation()) {
            orientationListener = null;
            return;
        }

        orientationListener.enable();
        final int rotation = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation();
        int screenOrientation;
        // Both ROTATION_0 and ROTATION_180 map to portrait, 90 to landscape and 270 to reverse
        // landscape (3); an unknown value falls to the default portrait branch.
        switch (rotation) {
            case Surface.ROTATION_0:
            default:
                screenOrientation = Configuration.ORIENTATION_PORTRAIT;
                break;
            case Surface.ROTATION_90:
                screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
                break;

            case Surface.ROTATION_180:
                screenOrientation = Configuration.ORIENTATION_PORTRAIT;
                break;

            case Surface.ROTATION_270:
                screenOrientation = 3;
                break;
        }
        displayOrientation = screenOrientation;
        // Computed before applyOrientation because that call may update requestedOrientation and
        // hide the difference.
        boolean reLayoutReader = (requestedOrientation != screenOrientation);
        applyOrientation(screenOrientation);
        if (reLayoutReader && readerWrapper != null) {
            ThreadManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    readerWrapper.relayoutReader();
                }
            });
        }
    }

    /**
     * Does nothing when no listener exists; the instance is kept so enableOrientationListener can
     * reuse it.
     */
    public void disableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * Requests the given orientation only on large screens and only when it differs from the
     * current request. It refuses to return to portrait while the page holds landscape mode, and
     * does nothing when system auto-rotate is off or that setting cannot be read. Code 1 maps to
     * portrait, 2 to sensor landscape and 3 to reverse landscape; the request is recorded before
     * the activity is told.
     */
    private void applyOrientation(int orientation) {
        if (!DeviceChecker.isLargeScreen(activity)) {
            return;
        }
        if (requestedOrientation != orientation) {
            if (landscapeMode && orientation == Configuration.ORIENTATION_PORTRAIT) {
                return;
            }
            try {
                int autoRotateOn = Settings.System.getInt(getContext().getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0);
                if ((autoRotateOn == 0)) {
                    return;
                }
            } catch (Throwable ignore) {
                return;
            }
            requestedOrientation = orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                ScreenOrientationHelper.applyOrientation((Activity) getContext(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ScreenOrientationHelper.applyOrientation((Activity) getContext(), ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (orientation == 3) {
                ScreenOrientationHelper.applyOrientation((Activity) getContext(),
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }
    }

    /**
     * Cancels any pending auto-hide before hiding, so a timer from an earlier toast cannot later
     * hide a newer one.
     */
    private void hideToast() {
        handler.removeCallbacks(hideToastTask);
        if (toastView != null) {
            toastView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a toast with an action button that hides itself after durationMillis but never sooner
     * than 1500 ms, so 800 becomes 1500 and 3000 stays 3000. The view is built once and added as a
     * layer near the bottom; later calls only replace its text and listeners. Tapping the action
     * or close button hides it and reports a click, and showing reports an exposure, all tagged
     * with output_from.
     */
    public void showClickableToast(String title, String actionText, String deeplinkUrl,
                                   String outputFrom, int durationMillis) {
        // Hides any toast still showing and cancels its timer first, so the new one gets its full
        // duration.
        hideToast();
        if (this.toastView == null) {
            this.toastView = new OfficeToastView(getContext());
            toastView.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            params.bottomMargin = DimenUtils.dpToPx(96.0F);
            params.leftMargin = params.rightMargin = DimenUtils.dpToPx(20.0F);
            addLayer(toastView, params);
        }

        toastView.setTitle(title);
        toastView.setActionText(actionText);
        toastView.setActionListener(v -> {
            hideToast();
            String spm = ParamBuilder.buildSpm("local_preview_pdf", "view", "upload_completed");
            StatParamBuilder paramBuilder = StatParamBuilder.create();
            paramBuilder.addCategory("documents");
            StatEvent event = new StatEvent("page_local_preview_pdf",
                    "upload_completed_goto",
                    spm, paramBuilder.build());
            // Copies the extras so adding output_from does not alter the map getExtras built.
            HashMap<String, String> args = new HashMap<>(getExtras());
            args.put("output_from", outputFrom);
            StatAgent.click(event, args);

            ((DeeplinkRouter) DeeplinkRouter.getInstance()).canHandle(deeplinkUrl);
        });

        toastView.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideToast();
                String spm = ParamBuilder.buildSpm("local_preview_pdf", "view", "upload_completed");
                StatParamBuilder paramBuilder = StatParamBuilder.create();
                paramBuilder.addCategory("documents");
                StatEvent event = new StatEvent("page_local_preview_pdf",
                        "upload_completed_close",
                        spm, paramBuilder.build());
                HashMap<String, String> args = new HashMap<>(getExtras());
                args.put("output_from", outputFrom);
                StatAgent.click(event, args);
            }
        });
        int showDuration = durationMillis < 1500 ? 1500 : durationMillis;
        toastView.bringToFront();
        toastView.setVisibility(View.VISIBLE);
        handler.postDelayed(hideToastTask, showDuration);
        String spm = ParamBuilder.buildSpm("local_preview_pdf", "view", "upload_completed");
        StatParamBuilder paramBuilder = StatParamBuilder.create();
        paramBuilder.addCategory("documents");
        StatEvent event = new StatEvent("page_local_preview_pdf",
                "upload_completed_show",
                spm, paramBuilder.build());
        Map<String, String> extras = new HashMap<>(getExtras());
        extras.put("output_from", outputFrom);
        StatAgent.exposure(event, extras);
    }

    /**
     * Runs 300 ms after a configuration change or embed view creation on large screens. It only
     * acts when the configuration's text contains one of two window-mode markers and
     * letterBoxed=true, and the maximum window bounds are wider than tall while the activity
     * reports portrait. It then locks landscape, resets to unspecified on devices that need it,
     * and records landscape in both orientation fields.
     */
    private Runnable orientationCheckTask = new Runnable() {
        @Override
        public void run() {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (destroyed) {
                return;
            }
            if (readerWrapper == null) {
                return;
            }
            if (readerWrapper.mHasDestroy) {
                return;
            }
            if (!DeviceChecker.isLargeScreen(activity)) {
                return;
            }
            try {
                String configuration = activity.getResources().getConfiguration().toString();
                // Matched against the configuration's text; any failure here ends the check
                // without change.
                if (!configuration.contains("magic-window") && !configuration.contains("window-magic")) {
                    return;
                }
            } catch (Throwable e) {
                return;
            }
            boolean letterBoxed = false;
            try {
                letterBoxed = activity.getResources().getConfiguration().toString().contains("letterBoxed=true");
            } catch (Throwable ignored) {
            }
            if (!letterBoxed) {
                return;
            }
            boolean wideWindow = false;
            // On Android R and later the maximum window bounds are used; older versions fall back
            // to display metrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Rect bounds = activity.getWindowManager().getMaximumWindowMetrics().getBounds();
                if (bounds.width() > bounds.height()) {
                    wideWindow = true;
                }
            } else {
                DisplayMetrics metrics = PdfDisplayUtil.getDisplayMetrics(activity);
                if (metrics.widthPixels > metrics.heightPixels) {
                    wideWindow = true;
                }
            }
            if (wideWindow && !PdfDisplayUtil.isLandscape(activity)) {
                ScreenOrientationHelper.lockLandscape(activity);
                // Whether the request must then be reset to unspecified is decided by SystemUtil
                // per device.
                if (SystemUtil.needResetOrientation()) {
                    ScreenOrientationHelper.applyOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
                requestedOrientation = Configuration.ORIENTATION_LANDSCAPE;
                displayOrientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
    };

    /**
     * Base stat params plus the reader's business args; a reader value replaces a base value with
     * the same key.
     */
    @Override
    public Map<String, String> getExtras() {
        HashMap<String, String> params = BackupStats.createBaseParams();
        AbsPDFViewerWrapper readerWrapper = this.readerWrapper;
        if (readerWrapper != null) {
            params.putAll(readerWrapper.getBizStatArgs());
        }
        return params;
    }

    /**
     * Builds the error view once and adds it over the window; calling again while it exists does
     * nothing. Tapping it retries only when the network is up, reloading the page and removing the
     * view.
     */
    public void showErrorView() {
        if (errorView == null) {
            errorView = new LottieEmptyView(getContext());
            int width = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_width);
            int height = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_height);
            errorView.setLottieAnimation("lottie/404/data.json",
                    "lottie/404/day/images", "lottie/404/data.json",
                    "lottie/404/night/images", width, height);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            addLayer(errorView, params);
            errorView.setText("加载错误，点击重试");
            errorView.setOnClickListener(v -> {
                if (!NetworkUtil.isNetworkConnected()) {
                    return;
                }
                webViewWrapper.reload();
                hideErrorView();
            });
        }
    }

    /**
     * Also nulls the field so the next showErrorView builds and adds a fresh view.
     */
    public void hideErrorView() {
        if (errorView != null && errorView.getParent() != null) {
            removeView(errorView);
        }
        errorView = null;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast means the presenter must be an AddSubtitleCallback; any other type throws
        // ClassCastException.
        this.presenter = (AddSubtitleCallback) presenter;
    }

    @Override
    public PDFWebEmbedBridge getPDFWebEmbedBridge() {
        return this;
    }

    @Override
    public BackupDeviceModel getPreviewFileInfo() {
        return previewFileInfo;
    }

    AbsPDFViewerWrapper getReaderWrapper() {
        return readerWrapper;
    }

    /**
     * Delivers a named event to the page. setWebViewFocusable is applied at once to the web view's
     * core view from result.focusable. Any other event becomes a script that dispatches a
     * CustomEvent named after event, whose detail holds a timestamp and the result as data, on the
     * document and also on a second window object when the page exposes one. The script runs on
     * the UI thread when the page has finished loading, and otherwise waits in pendingTasks.
     */
    @Override
    public void sendDataToEmbedWebView(@NonNull String event, @NonNull JSONObject result) {
        ULog.i("PDFViewerWindow", "sendDataToEmbedWebView event=" + event + ", result=" + result);
        if ("setWebViewFocusable".equals(event)) {
            try {
                // getBoolean throws when focusable is missing or not a boolean; the event is then
                // ignored.
                boolean focusable = result.getBoolean("focusable");
                if (webViewWrapper != null && webViewWrapper.getBrowserWebView() != null
                        && webViewWrapper.getBrowserWebView().getCoreView() != null) {
                    webViewWrapper.getBrowserWebView().getCoreView().setFocusable(focusable);
                    webViewWrapper.getBrowserWebView().getCoreView().setFocusableInTouchMode(focusable);
                }
            } catch (JSONException ignored) {
            }
        } else {
            Runnable webEventTask = new Runnable() {
                @Override
                public void run() {
                    if (webViewWrapper == null || destroyed) {
                        ULog.i("PDFViewerWindow", "skip execute webEventTask.");
                        return;
                    }

                    // The result is serialized when the task runs, not when it was queued, so
                    // later changes to the same object are included.
                    final String resultStr = result.toString();
                    Long timestamp = System.currentTimeMillis();
                    // event is placed inside a single-quoted script string as is, so event names
                    // must not contain a single quote; resultStr is placed as a JSON literal.
                    String script = String.format("!function(){const e=new CustomEvent('%1$s',{detail:{timestamp:%2$s,data:%3$s}});document.dispatchEvent(e),window.ucweb&&window.ucweb.window.dispatchEvent(e)}();",
                            event, timestamp, resultStr);
                    webViewWrapper.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            };
            // The finished check and the queueing share a lock with flushPendingTasks, which only
            // runs after the flag is set, so a task cannot be added once the flush has passed and
            // then sit unseen.
            synchronized (this) {
                if (this.webViewWrapper != null && this.isWebPageLoadFinish()) {
                    ThreadManager.runOnUiThread(webEventTask);
                } else {
                    if (this.pendingTasks == null) {
                        this.pendingTasks = new ArrayList<>();
                    }
                    this.pendingTasks.add(webEventTask);
                }
            }
        }
    }

    /**
     * A null parameter only refreshes the status bar with this window's own parameters; any other
     * value reapplies the full theme and its own values are not used.
     */
    @Override
    public void changeStatusBarTheme(StatusBarParam params) {
        if (params == null) {
            super.changeStatusBarTheme(mStatusBarParam);
            return;
        }
        applyTheme();
    }

    public boolean isWebPageLoadFinish() {
        return this.webPageFinished;
    }

    /**
     * Acts the first time the page reports completion, from onPageFinished or progress reaching
     * 100; later calls do nothing until a load error clears the flag. Queued scripts are flushed
     * from a posted runnable, after the current callback returns.
     */
    void onPageReady() {
        if (!webPageFinished) {
            webPageFinished = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    flushPendingTasks();
                }
            });
        }
    }

    /**
     * Compares the web view's size with the last one seen and tells the reader when it changed.
     * The first call only records a baseline, for example 1080 by 2000, and a later 2000 by 1080
     * triggers onReaderLayoutChanged; while the recorded width is 0, each call records again
     * without notifying.
     */
    void checkWebViewSizeChanged() {
        if (destroyed) {
            return;
        }
        if (readerWrapper == null) {
            return;
        }
        if (webViewWrapper == null || webViewWrapper.isDestroyed()) {
            return;
        }
        int currentWidth = webViewWrapper.getWidth();
        int currentHeight = webViewWrapper.getHeight();
        if (lastWidth == 0) {
            lastWidth = currentWidth;
            lastHeight = currentHeight;
        }
        if (currentWidth != lastWidth || currentHeight != lastHeight) {
            lastWidth = currentWidth;
            lastHeight = currentHeight;
            readerWrapper.onReaderLayoutChanged();
        }
    }

    /**
     * Closes through the presenter, which must have been set by setPresenter before this runs.
     */
    public void closeReader() {
        presenter.closeWindow(true);
    }

    /**
     * The reader gets the key first and may consume it; otherwise the window closes.
     */
    public void handleBackKey() {
        if (readerWrapper != null && readerWrapper.handleBackKey()) {
            return;
        }
        presenter.closeWindow(true);
    }

    private WebResourceResponse shouldInterceptPdfRequest(WebView view, WebResourceRequest request) {
        if (request == null || request.getUrl() == null) {
            return null;
        }

        Uri uri = request.getUrl();
        WebResourceResponse response = null;
        if (!"pdfimage".equalsIgnoreCase(uri.getScheme())) {
            String host = uri.getHost();
            String path = uri.getPath();
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
                return null;
            }
            host = host.toLowerCase();
            path = path.toLowerCase();

            if (!host.contains("pdfimage") || !path.contains("pdfimage")) {
                return null;
            }
        }
        try {
            if (uri.toString().startsWith("pdfimage://path")) {
                String path = uri.getQueryParameter("url");
                if (TextUtils.isEmpty(path)) {
                    response = buildErrorResponse(404, "path is null");
                } else {
                    response = createLocalResponse(path);
                }
            } else {
                String cacheId = uri.getQueryParameter("cacheId");
                if (TextUtils.isEmpty(cacheId)) {
                    response = buildErrorResponse(404, "cacheId is null");
                } else if (uri.toString().startsWith("pdfimage://thumbnail")) {
                    response = createThumbnailResponse(cacheId);
                } else {
                    response = buildErrorResponse(404, "is not support");
                }
            }
        } catch (Throwable e) {
            Log.e("PDFViewerWindow", "shouldInterceptPDFRequest", e);
            response = buildErrorResponse(404, e.getMessage());
        }
        return response;
    }

    /**
     * Returns null for JPEG and PNG and for anything it cannot decode, so the caller streams the
     * original file. Other decodable formats are decoded fully and re-encoded at quality 100 into
     * a cache path from the reader, as PNG when the bitmap has alpha and JPEG otherwise, and the
     * returned stream reads that file. The output stream is closed in finally, while the returned
     * input stream stays open for the response to consume.
     */
    private InputStream convertImage(String path) {
        InputStream inputStream = null;
        Closeable closeable = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the header, giving the MIME type without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            String mimeType = options.outMimeType;
            if ("image/jpeg".equalsIgnoreCase(mimeType) || "image/jpg".equalsIgnoreCase(mimeType)
                    || "image/jpe".equalsIgnoreCase(mimeType) || "image/png".equalsIgnoreCase(mimeType)) {
                return null;
            }
            // The cache path comes from the reader, so without one no conversion is attempted.
            if (this.readerWrapper == null) {
                return null;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }
            String targetPath = readerWrapper.generateExportCacheFilePath(getContext(), path);
            // Any earlier export at the same path is removed before writing.
            FileCleaner.delete(targetPath);
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(targetPath));
            closeable = outputStream;
            boolean hasAlpha = bitmap.hasAlpha();
            if (bitmap.compress(hasAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                outputStream.flush();
                inputStream = new FileInputStream(targetPath);
            }
            bitmap.recycle();
        } catch (Throwable throwable) {
            ULog.e("PDFViewerWindow", "convertPDFSupportImageFile error", throwable);
        } finally {
            IoCloseUtil.closeQuietly(closeable);
        }
        return inputStream;
    }

    /**
     * Header-only decode; a file is accepted when the decoder reports a MIME type and a positive
     * width and height, so a missing or non-image file fails here.
     */
    private static boolean isDecodableImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outMimeType != null && options.outWidth > 0 && options.outHeight > 0;
    }

    private WebResourceResponse createLocalResponse(String path) {
        try {
            if (!isDecodableImage(path)) {
                return buildErrorResponse(404, "file not exit");
            }
            InputStream inputStream = convertImage(path);
            if (inputStream == null) {
                inputStream = new FileInputStream(path);
            }
            WebResourceResponse resourceResponse = new WebResourceResponse("image/*", "UTF-8",
                    inputStream);
            HashMap<String, String> headers = new HashMap<>(4);
            headers.put("Access-Control-Allow-Origin", "*");
            headers.put("Cache-Control", "public, max-age=31536000");
            resourceResponse.setResponseHeaders(headers);
            return resourceResponse;
        } catch (Exception e) {
            ULog.e("PDFViewerWindow", "createLocalResourceResponse error", e);
        }
        return buildErrorResponse(404, "file not exit");
    }

    /**
     * Parses a cacheId of underscore-separated fields: field 0 is the document id, fields 2, 3 and
     * 4 are page number, width and height, and field 1 is not read. For example "d1_x_3_200_300"
     * asks for page 3 of d1 at 200 by 300. Fewer than five fields, a non-numeric number or no
     * thumbnail data return null, which lets the request fall through to the next handler.
     */
    private WebResourceResponse createThumbnailResponse(String queryParams) {
        if (TextUtils.isEmpty(queryParams)) {
            return null;
        }

        String[] paramArray = queryParams.split("_");
        if (paramArray.length < 5) {
            return null;
        }
        String docId;
        int pageNum;
        int pageWidth;
        int pageHeight;
        try {
            docId = paramArray[0];
            pageNum = Integer.parseInt(paramArray[2]);
            pageWidth = Integer.parseInt(paramArray[3]);
            pageHeight = Integer.parseInt(paramArray[4]);
        } catch (Exception e) {
            return null;
        }
        InputStream inputStream = null;
        try {
            SystemClock.elapsedRealtime();
            // A missing reader throws here and is caught, ending in the same null result as
            // missing thumbnail data.
            byte[] bitmapByteArray = this.readerWrapper.getDocumentThumbnailData(docId, pageNum, pageWidth, pageHeight);
            if (bitmapByteArray != null) {
                SystemClock.elapsedRealtime();
                inputStream = new ByteArrayInputStream(bitmapByteArray);
                SystemClock.elapsedRealtime();
            }
        } catch (Throwable e) {
            Log.e("PDFViewerWindow", "getPageThumbnailData", e);
        }
        if (inputStream != null) {
            WebResourceResponse resourceResponse = new WebResourceResponse("image/*", "UTF-8", inputStream);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Access-Control-Allow-Origin", "*");
            headers.put("Cache-Control", "public, max-age=31536000");
            resourceResponse.setResponseHeaders(headers);
            return resourceResponse;
        }
        Log.e("PDFViewerWindow", "createThumbnailResourceResponse null");
        return null;
    }

    /**
     * Builds a response with no body, the given status code and the message as reason phrase, plus
     * an any-origin header so the page's script can read the failure.
     */
    private static WebResourceResponse buildErrorResponse(int statusCode, String message) {
        Log.e("PDFViewerWindow", "buildError code:" + statusCode + ", message=" + message);
        WebResourceResponse resourceResponse = new WebResourceResponse("image/jpeg", "UTF-8", null);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Access-Control-Allow-Origin", "*");
        resourceResponse.setResponseHeaders(headers);
        resourceResponse.setStatusCodeAndReasonPhrase(statusCode, message);
        return resourceResponse;
    }

    /**
     * Once the page has taken over the back key and finished loading, both press and release are
     * consumed here so the host never sees them; only the release is reported, as
     * PDFEmbedWindowBackActionTrigger with an empty object.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (backEventTakenOver && webPageFinished && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                sendDataToEmbedWebView("PDFEmbedWindowBackActionTrigger", new JSONObject());
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Results are forwarded only when a reader exists; the window itself handles none.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.readerWrapper != null) {
            this.readerWrapper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Also called directly right after a reader is created, in initPDFViewer and createEmbedView,
     * so a new reader gets its create call even if the host's onCreate already ran.
     */
    @Override
    public void onCreate() {
        if (this.readerWrapper != null) {
            this.readerWrapper.onCreate();
        }
    }

    @Override
    public void onStart() {
        if (this.readerWrapper != null) {
            this.readerWrapper.onStart();
        }
    }

    /**
     * Marks the window resumed first, then resumes the reader; in embed mode with a live reader on
     * a large screen the orientation listener is turned back on.
     */
    @Override
    public void onResume() {
        resumed = true;
        if (this.readerWrapper != null) {
            this.readerWrapper.onResume();
            if (!readerWrapper.mHasDestroy && !destroyed && embedMode) {
                if (DeviceChecker.isLargeScreen(activity)) {
                    this.enableOrientationListener();
                }
            }
        }
    }

    /**
     * The listener is turned off on every pause so the sensor does not keep reporting in the
     * background.
     */
    @Override
    public void onPause() {
        resumed = false;
        if (this.readerWrapper != null) {
            this.readerWrapper.onPause();
        }
        this.disableOrientationListener();
    }

    /**
     * Cancels a pending orientation check so it cannot change orientation while stopped.
     */
    @Override
    public void onStop() {
        if (this.readerWrapper != null) {
            this.readerWrapper.onStop();
        }
        handler.removeCallbacks(orientationCheckTask);
    }

    /**
     * Runs once; the destroyed flag makes repeat calls return. The listener and worker
     * registration go first so no new events arrive, every handler message is removed, including
     * pending flushes and reloads, then the container, web view and reader are torn down.
     * destroyed is set last, and a delayed garbage collection is requested.
     */
    @Override
    public void onDestroy() {
        if (destroyed) {
            return;
        }
        this.disableOrientationListener();
        if (webViewWrapper != null) {
            AppWorkerHelper.unregister(jsInvokeCallback);
        }
        hideToast();
        handler.removeCallbacksAndMessages(null);
        if (compassContainer != null) {
            compassContainer.clearData();
        }
        if (webViewWrapper != null) {
            webViewWrapper.destroy();
            webViewWrapper = null;
        }
        if (this.readerWrapper != null) {
            this.readerWrapper.onDestroy();
        }
        destroyed = true;
        SystemUtil.gcDelayed(1000L);
    }

    /**
     * Tells the presenter whether the document loaded, then, only if the page has finished
     * loading, sends docLoadFinished with success, use_preload and doc_parsed as 1 or 0, the load
     * time, the message and the reader's document info and state. When the page is not ready the
     * event is skipped rather than queued.
     */
    public void onDocLoadResult(boolean success, long costTime, String msg) {
        presenter.onDocLoaded(success);
        if (webViewWrapper == null) {
            return;
        }
        if (!isWebPageLoadFinish()) {
            return;
        }
        JSONObject args = new JSONObject();
        try {
            args.put("success", success ? 1 : 0);
            args.put("load_time", costTime);
            args.put("use_preload", (readerWrapper != null && readerWrapper.isUsePreload()) ? 1 : 0);
            args.put("msg", msg);
            args.put("doc_parsed", (readerWrapper != null && readerWrapper.isDocParsed()) ? 1 : 0);
            args.put("doc_info", readerWrapper != null ? readerWrapper.getDocumentInfo() : null);
            args.put("reader_state", readerWrapper != null ? readerWrapper.getReaderState() : null);
        } catch (JSONException ignored) {
        }
        sendDataToEmbedWebView("docLoadFinished", args);
    }

    /**
     * Posts evaluateCallbackFunction to the UI thread so it may be called from any thread; nothing
     * is posted after destroy.
     */
    void evaluateCallbackAsync(final String callback, boolean success, final String exec) {
        if (!destroyed) {
            ThreadManager.runOnUiThread(() -> PDFViewerWindow.this.evaluateCallbackFunction(callback, success, exec));
        }
    }

    /**
     * Chosen by the global embed switch, not by embedMode, so a window that took the native route
     * still reports the embed page id while the switch is on.
     */
    @Override
    public String getSpm() {
        if (OfficeConfigFactory.isPdfEmbedViewEnabled()) {
            return ParamBuilder.buildPageSpm("embed_preview_pdf");
        }
        return ParamBuilder.buildPageSpm("local_preview_pdf");
    }

    @Override
    public String getPageName() {
        if (OfficeConfigFactory.isPdfEmbedViewEnabled()) {
            return "page_embed_preview_pdf";
        }
        return "page_local_preview_pdf";
    }

    /**
     * Chooses the route. With the intent's embed flag (default true) and the global switch both
     * on, it builds the page address with a pdf_params argument, creates and configures the web
     * view, adds it and loads the page, then returns. Otherwise it forces day theme, turns off the
     * orientation listener and creates the native reader directly, showing a loading view if none
     * can be created. A theme from the intent overrides the saved one, and disabling reader
     * preferences forces day when no theme is given.
     */
    public void initPDFViewer(final AppCompatActivity activity, final Intent intent) {
        ULog.i("PDFViewer", "initPDFViewer");
        // Captures whether the host is already resumed, since onResume may have run before this
        // call.
        resumed = activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        boolean enableWebEmbedView = intent.getBooleanExtra("pdf_enable_web_embed_view", true);
        boolean disableReaderPref = intent.getBooleanExtra("pdf_disable_reader_preferences", false);
        boolean directUseUrl = intent.getBooleanExtra("pdf_direct_use_url", false);
        String themeType = intent.getStringExtra("pdf_reader_theme_type");
        String webUrl = intent.getStringExtra("pdf_embed_web_url");
        // The boolean extra, defaulting to true for a logged-out user or a non-member, becomes 1
        // or 0, and is flipped with ^ 1 before being sent as is_vip; a logged-out user with no
        // extra gives 1 here and is_vip 0.
        int notVip = intent.getBooleanExtra("pdf_is_vip",
                (!AccountManager.getInstance().isLogin()) || (!MemberModel.getInstance().isMember())) ? 1 : 0;
        String assetFid = intent.getStringExtra("pdf_asset_fid");

        if (StringUtils2.isNotEmpty(themeType)) {
            this.themeType = themeType;
            nightMode = themeType == null ? false : "night".equals(themeType);
            applyTheme();
        } else if (disableReaderPref) {
            this.themeType = "day";
            nightMode = false;
            applyTheme();
        }
        if (enableWebEmbedView && OfficeConfigFactory.isPdfEmbedViewEnabled()) {
            embedMode = true;
            if (DeviceChecker.isLargeScreen(this.activity)) {
                this.enableOrientationListener();
            }
            // Reader preparation starts before the page loads, ahead of any embed view request.
            PreloadManager.getInstance().prepare();
            PreloadManager.getInstance().warmUp();

            // Address precedence: a developer setting overrides everything, then the intent's
            // address, then the environment address or the built-in default depending on the cloud
            // config switch.
            String pageUrl = CloudConfig.enabled ?
                    CloudDriveHelper.getEnv().pdfEmbedPreviewUrl :
                    "https://viewer.example/blm/pdf-viewer-396/index";
            pageUrl = SettingFlags.getStringValue("pdf_embed_web_page_url", StringUtils2.isNotEmpty(webUrl) ?
                    webUrl : pageUrl);
            String networkFileUrl = intent.getStringExtra("office_online_url");
            // An empty address skips the embed route and falls through to the native reader below.
            if (StringUtils2.isNotEmpty(pageUrl)) {
                String entry = intent.getStringExtra("pdf_entry");
                String comPath = intent.getStringExtra("com_path");
                String customBottomBarStyle = intent.getStringExtra("pdf_custom_bottom_bar_style");
                int pdfStyle = intent.getIntExtra("pdf_style", 0);
                JSONObject args = new JSONObject();
                try {
                    args.put("entry", entry);
                    args.put("is_vip", notVip ^ 1);
                    args.put("user_type", BackupStats.getUserType());
                    args.put("is_third_app", BackupStats.isThirdApp() ? "1" : "0");
                    args.put("style", pdfStyle);
                    args.put("qk_theme_type", this.themeType);
                    args.put("fid", assetFid);
                    if (StringUtils2.isNotEmpty(comPath)) {
                        args.put("com_path", comPath);
                    }
                    if (StringUtils2.isNotEmpty(customBottomBarStyle)) {
                        args.put("customBottomBarStyle", customBottomBarStyle);
                    }
                    args.put("log_type", AccountManager.getInstance().isLogin() ? "1" : "0");
                    // For an online file the fid query value is taken from its URL and stored back
                    // in the intent. With pdf_direct_use_url the file's URL becomes the page
                    // address; otherwise fid and a parameter-spec string are added to the page
                    // address.
                    if (StringUtils2.isNotEmpty(networkFileUrl)) {
                        String networkFileKey = URLUtil.getParamFromUrl(networkFileUrl, "fid");
                        intent.putExtra("pdf_network_file_key", networkFileKey);

                        if (directUseUrl) {
                            pageUrl = networkFileUrl;
                        } else {
                            pageUrl = URLUtil.addParam(pageUrl, "fid",
                                    networkFileKey, true);
                            pageUrl = URLUtil.addParam(pageUrl, "uc_param_str",
                                    "dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt", true);
                        }
                        // Every query parameter of the file URL except uc_biz_str and uc_param_str
                        // is copied into args, and a copied key can overwrite one set above.
                        Map<String, String> paramMap = URLUtil.parseParams(networkFileUrl);
                        if (paramMap != null) {
                            for (Map.Entry<String, String> entry1 : paramMap.entrySet()) {
                                String key = entry1.getKey();
                                if (StringUtils2.isEqual(key, "uc_biz_str") || StringUtils2.isEqual(key, "uc_param_str")) {
                                    continue;
                                }
                                args.put(key, entry1.getValue());
                            }
                        }
                        args.put("is_online", 1);
                    } else {
                        // A local file sends its path and is_online 0 instead of a fid.
                        String localFilePath = intent.getStringExtra("pdf_file_path");
                        args.put("is_online", 0);
                        args.put("file_path", localFilePath);
                    }
                } catch (JSONException ignored) {
                }
                // All args travel to the page as one encoded pdf_params query argument, added
                // after any fid argument.
                pageUrl = URLUtil.addParam(pageUrl, "pdf_params",
                        JsonParamWrapper.encode(args.toString()), true);
                // Registered only on this route, matching onDestroy, which unregisters only when a
                // web view exists.
                AppWorkerHelper.register(jsInvokeCallback);
                IPDFViewerModule pdfModule = (IPDFViewerModule) PdfModuleManager.getInstance().getModule();
                pdfModule.preInitCore();
                BackupDeviceInfo onWebViewCreatedListener = new BackupDeviceInfo(this);
                // The default plugin set is used without its theme and fast-scroll plugins.
                com.uc.nezha.plugin.PluginRegistry pluginConfig = WebPluginFactory.createPlugins();
                pluginConfig.getPlugins().removeAll(
                        Arrays.asList(QKThemePlugin.class,
                                com.uc.nezha.plugin.fastscroll.FastScrollPlugin.class)
                );
                // Start arguments: synchronous start, this window's id for script calls (matched
                // in onSdkInvoke), the plugin set, a background colour matching the theme, and a
                // listener told when the web view is created.
                HashMap<String, Object> compassStartArgs = new HashMap<>(8);
                compassStartArgs.put("sync", true);
                compassStartArgs.put("jsCallbackID", getID());
                compassStartArgs.put("config", pluginConfig);
                compassStartArgs.put("backgroundColor", nightMode ? Color.BLACK : Color.WHITE);
                compassStartArgs.put("onWebViewCreatedListener", onWebViewCreatedListener);
                try {
                    // The manager may return a ready view for the address; when it returns null or
                    // throws, a new view is built with the same arguments, checked in both the try
                    // and finally so either case ends with a view.
                    compassWebView = WebViewManager.getInstance().get(getContext(),
                            pageUrl,
                            null,
                            compassStartArgs);
                    if (compassWebView == null) {
                        CompassWebViewFactory.getInstance();
                        compassWebView = new CompassWebView(getContext(), compassStartArgs);
                    }
                } catch (Exception e) {

                } finally {
                    if (compassWebView == null) {
                        CompassWebViewFactory.getInstance();
                        compassWebView = new CompassWebView(getContext(), compassStartArgs);
                    }
                }
                Context context = getContext();
                if (compassContainer == null) {
                    compassContainer = new CompassContainer(context, pageUrl);
                }
                compassContainer.setWebView(compassWebView);
                // The cast requires the created view to be a WebViewWrapper; the rest of this
                // class relies on it.
                webViewWrapper = (WebViewWrapper) compassWebView.getView();
                webViewWrapper.setHorizontalScrollBarEnabled(false);
                webViewWrapper.setVerticalScrollBarEnabled(false);
                webViewWrapper.setWebViewCallback(new AddIconLazy(webViewWrapper) {
                    @Override
                    public UCClient createUCClient() {
                        return new UCClient() {
                            private boolean loading = false;

                            @Override
                            public IEmbedView getEmbedView(EmbedViewConfig embedViewConfig, IEmbedViewContainer embedViewContainer) {
                                // The page names the wanted native view through a type parameter;
                                // only web_embed_pdf_view produces the PDF reader, and any other
                                // type gets null.
                                String typeParam = (String) embedViewConfig.mObjectParam.get("type");

                                ULog.i("PDFViewer", "getEmbedView typeParam=" + typeParam);
                                if ("web_embed_pdf_view".equals(typeParam)) {
                                    return PDFViewerWindow.this.createEmbedView(activity, intent,
                                            PDFViewerWindow.this,
                                            embedViewConfig, embedViewContainer);
                                }
                                return null;
                            }

                            @Override
                            public void onWebViewEvent(WebView web, int state, Object obj) {
                                if (state <= 8 && state >= 6 && !loading) {
                                    loading = true;
                                } else if (state == 4) {
                                    loading = false;
                                }
                            }
                        };
                    }

                    @Override
                    public WebChromeClient createWebChromeClient() {
                        return new WebChromeClient() {
                            @Override
                            public void onProgressChanged(final WebView webView, int newProgress) {
                                // Progress 0 marks a new load, so a leftover error view is
                                // removed; 100 marks the page ready, which also covers loads whose
                                // onPageFinished is suppressed by the error flag.
                                if (newProgress == 0) {
                                    hideErrorView();
                                } else if (newProgress == 100) {

                                    PDFViewerWindow.this.onPageReady();
                                }
                            }

                        };
                    }

                    @Override
                    public WebViewClient createWebViewClient(BindProgressDialog dialog) {
                        return new WebViewClient() {
                            // Set on the first load error and never cleared in this client, so
                            // afterwards only the progress callback can mark the page ready.
                            private boolean hasError;

                            @Override
                            public void onPageFinished(WebView webView, String urlStr) {
                                if (!hasError) {
                                    PDFViewerWindow.this.onPageReady();
                                }
                            }

                            @Override
                            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                                hasError = true;
                                // Clearing the ready flag makes sendDataToEmbedWebView queue
                                // scripts again until the page reports ready.
                                webPageFinished = false;
                                showErrorView();
                            }

                            @Override
                            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                                if (sslErrorHandler != null) {
                                    // Cancelling refuses the certificate, so the load stops rather
                                    // than continuing past the SSL error.
                                    sslErrorHandler.cancel();
                                }
                            }

                            @Override
                            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                                // PDF image requests are answered first; anything they decline
                                // goes to the shared local resource handler.
                                WebResourceResponse response = PDFViewerWindow.this.shouldInterceptPdfRequest(webView, request);
                                if (response != null) {
                                    return response;
                                }
                                return LocalResourceHandler.interceptRequest(request);
                            }

                            // Recovers from a lost renderer by reloading 250 ms later unless the
                            // window or web view has been destroyed meanwhile; returning true
                            // reports the loss as handled, and without a web view it returns
                            // false.
                            @Override
                            public boolean onRenderProcessGone(final WebView webView, RenderProcessGoneDetail detail) {
                                ULog.e("PDFViewerWindow", "onRenderProcessGone");
                                if (webView != null) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (destroyed) {
                                                return;
                                            }
                                            if (webView.isDestroied()) {
                                                return;
                                            }
                                            ULog.i("PDFViewerWindow", "reload");
                                            webView.reload();
                                        }
                                    }, 250);
                                    return true;
                                }
                                return false;
                            }
                        };
                    }

                    // Scripts are injected at each page start; the error view is hidden for real
                    // navigations but not for javascript: URLs, which do not load a page.
                    @Override
                    public void onPageStarted(String url) {
                        new JsInjector().inject(null, webViewWrapper, url);
                        ScriptBridge.attach(webViewWrapper, url);
                        if (!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
                            hideErrorView();
                        }
                    }
                });

                // The presenter must be set before this call, since its download listener is read
                // here.
                webViewWrapper.setDownloadListener(presenter.getDownloadListener());
                webViewWrapper.setLongClickListener(new CloudImageSync(this));
                if (webViewWrapper.getWebViewSetting() != null) {
                    webViewWrapper.getWebViewSetting().setSupportZoom(false);
                }
                webViewWrapper.setScrollbarVerticalThumbDrawable(null);
                // Colours are applied here as well as in applyTheme because this view did not
                // exist when the constructor applied the theme.
                if (nightMode) {
                    webViewWrapper.setBackgroundColor(Color.BLACK);
                    webViewWrapper.setCoreViewBackgroundColor(Color.BLACK);
                } else {
                    webViewWrapper.setBackgroundColor(Color.WHITE);
                    webViewWrapper.setCoreViewBackgroundColor(Color.WHITE);
                }
                addLayer(webViewWrapper, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                // An empty header map is passed; the page address already carries every argument.
                Map<String, String> headers = new HashMap<>(1);
                compassWebView.loadUrl(pageUrl, headers);
                // Clears any error view left from an earlier attempt.
                hideErrorView();
                return;
            }
        }
        // The native route always starts in day colours, so a night theme is reset.
        if (nightMode) {
            nightMode = false;
            applyTheme();
        }
        disableOrientationListener();
        // Only one native reader is created; a repeat call with an existing reader changes nothing
        // here.
        if (readerWrapper == null) {
            IPDFViewerModule pdfModule = (IPDFViewerModule) PdfModuleManager.getInstance().getModule();
            AbsPDFViewerWrapper readerWrapper =
                    pdfModule.createPDFViewerWrapper(activity, intent, this);
            if (readerWrapper != null) {
                this.readerWrapper = readerWrapper;
                addLayer(readerWrapper);
                // Forwards onCreate at once so the new reader receives it.
                this.onCreate();
            } else {
                ULog.i("PDFViewer", "createPDFViewerWrapper return null");
                // Without a reader a loading view fills the window; it is built once and restarted
                // on every failed attempt.
                if (loadingView == null) {
                    if (loadingView == null) {
                        loadingView = new LoadingView(getContext(), "正在加载中...");
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        addLayer(loadingView, params);
                    }
                    loadingView.setVisibility(View.VISIBLE);
                }
                loadingView.startLoading();
            }
        }
    }

    /**
     * Builds the native reader for the page's embed request. Container listeners are attached
     * first, then the page's object parameters are copied into the intent: file path or online
     * URL, hash, name, entry, bar heights, feature switches and the current theme. Prefetch info
     * is parsed into previewFileInfo. Any earlier reader is released, a new one is created with
     * the given callback and started, an orientation check is scheduled on large screens, and the
     * returned view info is null when no reader was made.
     */
    public IEmbedView createEmbedView(AppCompatActivity activity, Intent intent,
                                      AbsPDFViewerWrapper.WrapperCallback callback,
                                      EmbedViewConfig config, IEmbedViewContainer container) {
        if (container != null) {
            container.setOnStateChangedListener(stateListener);
            container.setOnParamChangedListener(paramListener);
            container.setSurfaceListener(surfaceListener);
        }
        String filePath = (String) config.mObjectParam.get("local_file_path");
        if (StringUtils2.isNotEmpty(filePath)) {
            intent.putExtra("pdf_file_path", filePath);
        }
        String onlineFileUrl = (String) config.mObjectParam.get("online_file_url");
        if (StringUtils2.isNotEmpty(onlineFileUrl)) {
            intent.putExtra("pdf_online_file_url", onlineFileUrl);
        }

        // Prefetch info is only used when it has a download_url; otherwise, or when its JSON is
        // malformed, previewFileInfo stays empty apart from the fields set after this block.
        String fileInfoJson = (String) config.mObjectParam.get("prefetch_file_info");
        BackupDeviceModel previewFileInfo = new BackupDeviceModel();
        if (StringUtils2.isNotEmpty(fileInfoJson)) {
            try {
                JSONObject fileInfoObj = new JSONObject(fileInfoJson);
                String downloadUrl = fileInfoObj.optString("download_url");
                if (StringUtils2.isNotEmpty(downloadUrl)) {
                    // size is applied only when positive, so 0 or a missing value leaves the size
                    // unset.
                    long fileLength = fileInfoObj.optLong("size");
                    previewFileInfo.setSha1(fileInfoObj.optString("sha1"));
                    int encryptType = fileInfoObj.optInt("encrypt_type");
                    boolean openEncrypted = fileInfoObj.optBoolean("open_encrypted");
                    int pageCount = fileInfoObj.optInt("page_number");
                    JSONObject extractInfo = fileInfoObj.optJSONObject("extract_info");
                    if (extractInfo != null) {
                        JSONObject pdfInfo = extractInfo.optJSONObject("pdf");
                        if (pdfInfo != null) {
                            // Linearization comes from extract_info.pdf.is_linearized, where only
                            // 1 means true.
                            boolean isLinearized = pdfInfo.optInt("is_linearized") == 1;
                            previewFileInfo.setLinearized(isLinearized);
                        }
                    }
                    previewFileInfo.setDownloadUrl(downloadUrl);
                    previewFileInfo.setPageCount(pageCount);
                    if (fileLength > 0) {
                        previewFileInfo.setFileSize(fileLength);
                    }
                    previewFileInfo.setEncryptType(encryptType);
                    previewFileInfo.setOpenEncrypted(openEncrypted);
                    JSONArray pageImages = fileInfoObj.optJSONArray("page_imgs");
                    if (pageImages != null && pageImages.length() > 0) {
                        // One slot per page_imgs entry; an entry that is not an object leaves a
                        // null slot, so the array keeps the original positions.
                        AccountLoadCallback[] fileImages = new AccountLoadCallback[pageImages.length()];
                        // Top-level page width and height are the defaults for entries that lack
                        // their own.
                        int defaultWidth = fileInfoObj.optInt("page_width");
                        int defaultHeight = fileInfoObj.optInt("page_height");
                        for (int i = 0; i < pageImages.length(); i++) {
                            JSONObject pageInfoObj = pageImages.optJSONObject(i);
                            if (pageInfoObj != null) {
                                AccountLoadCallback pageInfo = new AccountLoadCallback();
                                // Page numbers from the page are 1-based and stored 0-based, so
                                // page 1 becomes 0 and a missing page becomes -1.
                                pageInfo.setPage(pageInfoObj.optInt("page") - 1);
                                pageInfo.setWidth(pageInfoObj.optInt("page_width", defaultWidth));
                                pageInfo.setHeight(pageInfoObj.optInt("page_height", defaultHeight));
                                // A non-empty img_urls array wins; a single img_url is used only
                                // when the array is missing or empty, and with neither the page
                                // gets no image URLs.
                                JSONArray imgUrls = pageInfoObj.optJSONArray("img_urls");
                                if (imgUrls != null && imgUrls.length() > 0) {
                                    String[] urls = new String[imgUrls.length()];
                                    for (int j = 0; j < imgUrls.length(); j++) {
                                        urls[j] = imgUrls.optString(j);
                                    }
                                    pageInfo.setImageUrls(urls);
                                } else {
                                    String imgUrl = pageInfoObj.optString("img_url");
                                    if (StringUtils2.isNotEmpty(imgUrl)) {
                                        pageInfo.setImageUrls(new String[]{imgUrl});
                                    }
                                }
                                fileImages[i] = pageInfo;
                            }
                        }
                        previewFileInfo.setPageImages(fileImages);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        this.previewFileInfo = previewFileInfo;
        // file_length from the embed parameters overrides the prefetch size when it parses as a
        // positive number; a missing or invalid value gives -1 and is ignored.
        long fileLength = StringUtils2.parseLong((String) config.mObjectParam.get("file_length"), -1L);
        if (fileLength > 0) {
            this.previewFileInfo.setFileSize(fileLength);
        }

        String hash = previewFileInfo.getSha1();
        if (StringUtils2.isNotEmpty(hash)) {
            intent.putExtra("pdf_file_hash", hash);
        }
        String displayName = (String) config.mObjectParam.get("file_name");
        if (StringUtils2.isNotEmpty(displayName)) {
            previewFileInfo.setFileName(displayName);
            intent.putExtra("pdf_file_name", displayName);
        }
        String entry = (String) config.mObjectParam.get("entry");
        if (StringUtils2.isNotEmpty(entry)) {
            intent.putExtra("pdf_entry", entry);
        }
        String topHeight = (String) config.mObjectParam.get("top_bar_height");
        String bottomHeight = (String) config.mObjectParam.get("bottom_bar_height");
        // Bar heights default to 60 and 66 when missing or not numeric.
        intent.putExtra("pdf_embed_view_top_height",
                StringUtils2.parseInt(topHeight, 60));
        intent.putExtra("pdf_embed_view_bottom_height",
                StringUtils2.parseInt(bottomHeight, 66));
        intent.putExtra("pdf_use_web_embed_mode", true);
        // Flags are true only for the exact string "1"; the four optional switches below are
        // written only when present, so an absent switch keeps any value already in the intent.
        intent.putExtra("pdf_enable_edit_document_inner_annot", "1".equals((String) config.mObjectParam.get("enable_edit_document_inner_annot")));
        String enableStr = (String) config.mObjectParam.get("pdf_viewer_page_manage_enable");
        if (enableStr != null) {
            intent.putExtra("pdf_viewer_page_manage_enable", "1".equals(enableStr));
        }
        enableStr = (String) config.mObjectParam.get("pdf_viewer_extract_text_enable");
        if (enableStr != null) {
            intent.putExtra("pdf_viewer_extract_text_enable", "1".equals(enableStr));
        }
        enableStr = (String) config.mObjectParam.get("pdf_viewer_annot_edit_enable");
        if (enableStr != null) {
            intent.putExtra("pdf_viewer_annot_edit_enable", "1".equals(enableStr));
        }
        enableStr = (String) config.mObjectParam.get("pdf_enable_page_tool_pop_window");
        if (enableStr != null) {
            intent.putExtra("pdf_enable_page_tool_pop_window", "1".equals(enableStr));
        }
        intent.putExtra("pdf_reader_theme_type", themeType);

        // The previous reader is released before a new one replaces the field.
        if (readerWrapper != null) {
            readerWrapper.releaseReader();
        }
        BaseBundle bundle = intent.getExtras();
        if (bundle != null) {
            Set<String> paramSet = bundle.keySet();
            for (String key : paramSet) {
                Object value = bundle.get(key);
            }
        }
        // The callback given by the caller receives reader events; from getEmbedView it is this
        // window.
        this.readerWrapper = ((IPDFViewerModule) PdfModuleManager.getInstance().getModule())
                .createPDFViewerWrapper(activity, intent, callback);

        DeviceNameInfo viewInfo = null;
        if (this.readerWrapper != null) {
            this.onCreate();
            if (DeviceChecker.isLargeScreen(this.activity)) {
                // Reposting replaces any pending check, so one check runs 300 ms after the newest
                // reader.
                this.handler.removeCallbacks(orientationCheckTask);
                this.handler.postDelayed(orientationCheckTask, 300);
            }
            viewInfo = new DeviceNameInfo(this);
        }
        return viewInfo;
    }

    /**
     * Posts each queued script to the UI thread in arrival order and then empties the queue; it
     * holds the same lock as the queueing in sendDataToEmbedWebView.
     */
    private synchronized void flushPendingTasks() {
        if (pendingTasks != null) {
            pendingTasks.size();
        }
        if (pendingTasks != null && !pendingTasks.isEmpty()) {
            Iterator<Runnable> runnableIterator = pendingTasks.iterator();
            while (runnableIterator.hasNext()) {
                Runnable nextTask = runnableIterator.next();
                ThreadManager.runOnUiThread(nextTask);
            }
            pendingTasks.clear();
        }
    }
}
