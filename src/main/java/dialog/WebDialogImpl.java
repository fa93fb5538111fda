/*
 * Keeps at most one web dialog per instance. show() first closes any earlier dialog, then puts a
 * new WebView in a Dialog on the top activity and records it in mDialog. It sizes the window after
 * showing the dialog and loads the URL last. When the dialog closes, its listener destroys the
 * WebView and reports the close.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import appcontext.AppContextHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The host's web dialog: shows a web page in a dialog over the top activity, full screen or as a
 * sheet along the bottom, and tells the caller when it closes.
 */
public class WebDialogImpl implements hostapi.WebDialog {

    /**
     * The dialog now tracked, or null once dismiss() or the dismiss listener has cleared it.
     */
    private Dialog mDialog;

    /**
     * Shows the page.
     *
     * @param softInputMode how the window meets the soft keyboard: "adjustPan" or "adjustResize"
     * @param onDismiss     called once when the dialog closes; may be null
     */
    public void show(String url, boolean isFullScreen, String softInputMode, Function0<Unit> onDismiss) {
        Activity activity = AppContextHolder.getTopActivity();
        // The caller is still told of a close even though nothing was shown.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            if (onDismiss != null) {
                onDismiss.invoke();
            }
            return;
        }
        // Closes any earlier dialog, which also runs that dialog's own onDismiss.
        dismiss();
        Context context = activity;
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, as the platform requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        dialog.setContentView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setOnDismissListener(d -> {
            webView.stopLoading();
            webView.destroy();
            // The listener can run after mDialog has moved on to a newer dialog, so the identity
            // check keeps it from clearing that one.
            if (mDialog == d) {
                mDialog = null;
            }
            if (onDismiss != null) {
                onDismiss.invoke();
            }
        });
        mDialog = dialog;
        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (isFullScreen) {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                // Integer math multiplies first: a 1920 px display gives 1920 * 2 / 3 = 1280 px,
                // and 2001 px gives 1334 px.
                params.height = context.getResources().getDisplayMetrics().heightPixels * 2 / 3;
                params.gravity = Gravity.BOTTOM;
            }
            window.setAttributes(params);
            // Any value other than exactly "adjustResize", including null, selects adjust-pan.
            window.setSoftInputMode("adjustResize".equals(softInputMode)
                    ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        webView.loadUrl(url);
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a hidden dialog is dropped as well.
        mDialog = null;
    }
}
