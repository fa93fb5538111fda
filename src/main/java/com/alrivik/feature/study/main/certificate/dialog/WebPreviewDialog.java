/*
 * The static entry posts its work through ThreadManager and builds the dialog with whatever
 * activity AppContextHolder holds when the task runs. Each show creates a new dialog that owns its
 * WebView, loads the address on construction and destroys the WebView when dismissed.
 */
package com.alrivik.feature.study.main.certificate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;

/**
 * A full-screen dialog that shows a web page (such as the preview of a finished photo) over the
 * current screen; back closes it.
 */
public final class WebPreviewDialog extends Dialog {

    private final WebView webView;

    private WebPreviewDialog(Activity activity, String url) {
        super(activity);
        // The title feature has to be requested before setContentView, so this step comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setBackgroundColor(Color.WHITE);
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = getWindow();
        if (window != null) {
            // A transparent background and full-size layout remove the default dialog frame, so
            // the page fills the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        setOnDismissListener(d -> webView.destroy());
        webView.loadUrl(url);
    }

    /** Shows the page of an address over the current activity; nothing for an empty address. */
    public static void show(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ThreadManager.post(2, () -> {
            Activity activity = AppContextHolder.getActivity();
            // A missing or finishing activity cannot host a dialog, so the request is dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            new WebPreviewDialog(activity, url).show();
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes through the page history first and closes the dialog only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            dismiss();
        }
    }
}
