package com.alrivik.feature.webpanel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.webview.WebViewWrapperFactory;

import util.DimenUtil;

/**
 * Shows a web page in a panel over the current page (for pages that ask for it through the JS
 * API) and closes it again. Each panel is known by the id of its web view, which is the window
 * id its page uses.
 */
public final class CommonWebPanelHelper {

    private static final SparseArray<Dialog> PANELS = new SparseArray<>();

    private CommonWebPanelHelper() {
    }

    /** Opens the URL in a full-screen panel; transparent panels let the page below show through. */
    public static void show(Context context, String url, boolean transparent, boolean showBackIcon) {
        if (context == null || url == null) {
            return;
        }
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        FrameLayout root = new FrameLayout(context);
        WebViewWrapper webView = WebViewWrapperFactory.create(context, true, 0);
        if (transparent) {
            webView.setCoreViewBackgroundColor(Color.TRANSPARENT);
        } else {
            root.setBackgroundColor(Color.WHITE);
        }
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (showBackIcon) {
            TextView back = new TextView(context);
            back.setText("‹");
            back.setTextSize(28);
            back.setTextColor(transparent ? Color.WHITE : Color.BLACK);
            int pad = DimenUtil.dpToPx(12f);
            back.setPadding(pad, pad, pad, pad);
            back.setOnClickListener(v -> dialog.dismiss());
            root.addView(back, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        final int id = webView.getWebViewId();
        dialog.setOnDismissListener(d -> {
            synchronized (PANELS) {
                PANELS.remove(id);
            }
            webView.destroyWebView();
        });
        synchronized (PANELS) {
            PANELS.put(id, dialog);
        }
        webView.loadUrl(url);
        dialog.show();
    }

    /** Closes the panel whose page has this window id; nothing happens for other ids. */
    public static void close(int windowId) {
        Dialog dialog;
        synchronized (PANELS) {
            dialog = PANELS.get(windowId);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
