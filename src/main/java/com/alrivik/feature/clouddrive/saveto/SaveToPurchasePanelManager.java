package com.alrivik.feature.clouddrive.saveto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

/**
 * The membership purchase panel of the cloud drive: a bottom dialog showing the member purchase
 * page for a page type (the scene, such as "kkspace_new" or "kkvideo_svip") and a source (where it
 * was opened from, such as "fullscrn"). Only one panel shows at a time; the last request is kept so
 * that {@link #showPanel()} can show it again (for example once full screen has been left). The
 * purchase itself happens in the page; nothing here grants a membership.
 */
public final class SaveToPurchasePanelManager {

    /** A page type (scene) of the panel. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PAGE_TYPE {
    }

    /** A source (opening place) of the panel. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SOURCE {
    }

    public static final String DEFAULT_PANEL_URL = "https://membership.example/routes/vip-pop";
    public static final String CMS_PANEL_URL = "cloud_alvania_vip_pop_url";

    private static Dialog sDialog;
    private static WebView sPrerendered;
    private static Request sLastRequest;
    private static SaveToLoadingView sLoadingView;

    private static final class Request {
        final String url;
        final String pageType;
        final String source;
        final boolean showLoading;
        final Map<String, String> extras;
        final DialogInterface.OnDismissListener listener;

        Request(String url, String pageType, String source, boolean showLoading, Map<String, String> extras,
                DialogInterface.OnDismissListener listener) {
            this.url = url;
            this.pageType = pageType;
            this.source = source;
            this.showLoading = showLoading;
            this.extras = extras;
            this.listener = listener;
        }
    }

    private SaveToPurchasePanelManager() {
    }

    /** The panel's page address, from CMS or the built-in one. */
    public static String getPanelUrl() {
        String url = CMSService.getInstance().getParamConfig(CMS_PANEL_URL, DEFAULT_PANEL_URL);
        return TextUtils.isEmpty(url) ? DEFAULT_PANEL_URL : url;
    }

    /** The source of a panel opened from an entry in a mode: "entry_mode", or the entry alone. */
    public static String getPanelSource(String entry, String mode) {
        if (TextUtils.isEmpty(mode)) {
            return entry == null ? "" : entry;
        }
        if (TextUtils.isEmpty(entry)) {
            return mode;
        }
        return entry + "_" + mode;
    }

    /** The source of a scene, with the extra values given appended as "key=value" in order. */
    public static String buildParams(String scene, Map<String, String> extras) {
        StringBuilder sb = new StringBuilder(scene == null ? "" : scene);
        if (extras != null) {
            for (Map.Entry<String, String> e : extras.entrySet()) {
                sb.append('&').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }

    static String buildPageUrl(Request r) {
        Uri.Builder b = Uri.parse(getPanelUrl()).buildUpon();
        if (!TextUtils.isEmpty(r.pageType)) {
            b.appendQueryParameter("entry", r.pageType);
        }
        if (!TextUtils.isEmpty(r.source)) {
            b.appendQueryParameter("source", r.source);
        }
        if (!TextUtils.isEmpty(r.url)) {
            b.appendQueryParameter("url", r.url);
        }
        if (r.extras != null) {
            for (Map.Entry<String, String> e : r.extras.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    b.appendQueryParameter(e.getKey(), e.getValue());
                }
            }
        }
        return b.build().toString();
    }

    // ---------------------------------------------------------------- show

    public static void showPanel(Context context, String url, String pageType, String source,
                                 DialogInterface.OnDismissListener listener) {
        showPanel(context, url, pageType, source, true, null, listener);
    }

    public static void showPanel(Context context, String url, String pageType, String source, boolean showLoading,
                                 Map<String, String> extras, DialogInterface.OnDismissListener listener) {
        Request request = new Request(url, pageType, source, showLoading, extras, listener);
        synchronized (SaveToPurchasePanelManager.class) {
            sLastRequest = request;
        }
        ThreadManager.post(2, () -> showOnMain(context, request));
    }

    public static void show(Context context, String url, String pageType, String source, boolean showLoading,
                            Map<String, String> extras, DialogInterface.OnDismissListener listener) {
        showPanel(context, url, pageType, source, showLoading, extras, listener);
    }

    /** The panel for a page (an entry name or a video info, whose text goes as the url). */
    public static void show(Context context, Object page, String pageType, String source,
                            DialogInterface.OnDismissListener listener) {
        showPanel(context, page == null ? null : String.valueOf(page), pageType, source, true, null, listener);
    }

    public static void showPurchasePanel(Context context, String url, String pageType, String source,
                                         DialogInterface.OnDismissListener listener) {
        showPanel(context, url, pageType, source, true, null, listener);
    }

    /** Shows the last requested panel again; nothing when none was requested. */
    public static void showPanel() {
        Request request;
        synchronized (SaveToPurchasePanelManager.class) {
            request = sLastRequest;
        }
        if (request != null) {
            ThreadManager.post(2, () -> showOnMain(AppContextHolder.getTopContext(), request));
        }
    }

    /** Prepares the panel page so that the next panel opens at once. */
    public static void show() {
        prerender();
    }

    public static void prerender() {
        ThreadManager.post(2, () -> {
            if (sPrerendered != null) {
                return;
            }
            Context context = AppContextHolder.getContext();
            if (context == null) {
                return;
            }
            WebView webView = new WebView(context);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(getPanelUrl());
            sPrerendered = webView;
        });
    }

    /** Closes the panel when it shows. */
    public static void dismissPanel() {
        ThreadManager.post(2, () -> {
            Dialog dialog = sDialog;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }

    /** Shows the loading view over the panel's page while the panel shows. */
    public static void showLoading() {
        ThreadManager.post(2, () -> {
            if (sLoadingView != null && sDialog != null && sDialog.isShowing()) {
                sLoadingView.setVisibility(android.view.View.VISIBLE);
            }
        });
    }

    /** Hides the loading view once the panel's page is ready. */
    public static void hideLoading() {
        ThreadManager.post(2, () -> {
            if (sLoadingView != null) {
                sLoadingView.setVisibility(android.view.View.GONE);
            }
        });
    }

    private static void showOnMain(Context context, Request request) {
        if (context == null) {
            context = AppContextHolder.getTopContext();
        }
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        WebView webView = sPrerendered;
        sPrerendered = null;
        if (webView == null || webView.getContext() != context) {
            if (webView != null) {
                webView.destroy();
            }
            webView = new WebView(context);
            webView.getSettings().setJavaScriptEnabled(true);
        }
        webView.loadUrl(buildPageUrl(request));
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The loading view covers the page until the page hides it; its close button leaves a
        // page that does not load.
        FrameLayout content = new FrameLayout(context);
        content.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        SaveToLoadingView loadingView = new SaveToLoadingView(context);
        loadingView.setILoadingClickListener(dialog::dismiss);
        loadingView.setVisibility(request.showLoading ? android.view.View.VISIBLE : android.view.View.GONE);
        content.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        sLoadingView = loadingView;
        dialog.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        final WebView shown = webView;
        dialog.setOnDismissListener(d -> {
            if (sDialog == d) {
                sDialog = null;
                sLoadingView = null;
            }
            shown.destroy();
            if (request.listener != null) {
                request.listener.onDismiss(d);
            }
        });
        sDialog = dialog;
        dialog.show();
    }
}
