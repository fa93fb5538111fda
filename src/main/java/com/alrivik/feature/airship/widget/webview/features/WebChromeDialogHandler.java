/*
 * Routes web-page dialogs for one browser window: JavaScript alert, confirm and prompt, SSL
 * errors, geolocation and HTTP auth. The three JavaScript callbacks share one flow. Background
 * windows cancel at once, and the rest are counted per host. When the counter reports too many,
 * the dialog is cancelled with a toast and the next one is suppressed too. Shown dialogs go
 * through one lazily created JsDialogHandler.
 */
package com.alrivik.feature.airship.widget.webview.features;

import android.content.Context;
import android.net.http.SslError;

import com.bririlin.browser.R;
import com.uc.webview.export.GeolocationPermissions;
import com.uc.webview.export.HttpAuthHandler;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebView;
import com.alrivik.feature.airship.widget.webview.BrowserWindow;
import com.alrivik.feature.webwindow.dialog.JsDialogCounter;
import com.alrivik.ui.prodialog.CommonTipsDialog;
import com.alrivik.ui.prodialog.HttpAuthDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;

import app.dialog.GeolocationPermissionDialog;
import app.dialog.JsDialogHandler;

public class WebChromeDialogHandler {
    private Context context;
    private BrowserWindow window;
    /**
     * Set after the disturbing toast so the next JavaScript dialog is cancelled silently. That
     * dialog clears it again, so exactly one follow-up is swallowed.
     */
    private boolean jsDialogBlocked = false;
    /**
     * Created on the first dialog actually shown, then reused for alerts, confirms and prompts
     * alike.
     */
    private JsDialogHandler jsHandler;

    public WebChromeDialogHandler(Context context, BrowserWindow window) {
        this.context = context;
        this.window = window;
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult jsResult) {
        boolean discarded = false;
        // Dialogs from a window not in front are cancelled and reported handled, without touching
        // the counter or block flag.
        if (!window.isCurrentWindow()) {
            if (jsResult != null) {
                jsResult.cancel();
            }
            discarded = true;
        }
        if(discarded) {
            return true;
        }

        // Counting happens before the checks, so even a suppressed dialog adds to its host's
        // count.
        JsDialogCounter.countDialog(URLUtil.getHostFromUrl(url));
        if(jsDialogBlocked) {
            if (jsResult != null) {
                jsResult.cancel();
            }
            jsDialogBlocked = false;
        } else if (JsDialogCounter.isDisturbing()) {
            jsResult.cancel();
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.js_dialog_disturb_toast), 0);
            jsDialogBlocked = true;
            JsDialogCounter.reset();
        } else {
            if (jsHandler == null) {
                jsHandler = new JsDialogHandler(context);
            }
            jsHandler.showAlert(message, jsResult);
        }
        return true;
    }

    /**
     * Same flow as onJsAlert, ending in a confirm dialog.
     */
    public boolean onJsConfirm(WebView view, String url, String message, JsResult jsResult) {
        boolean discarded = false;
        if (!window.isCurrentWindow()) {
            if (jsResult != null) {
                jsResult.cancel();
            }
            discarded = true;
        }
        if(discarded) {
            return true;
        }

        JsDialogCounter.countDialog(URLUtil.getHostFromUrl(url));
        if(jsDialogBlocked) {
            if (jsResult != null) {
                jsResult.cancel();
            }
            jsDialogBlocked = false;
        } else if (JsDialogCounter.isDisturbing()) {
            jsResult.cancel();
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.js_dialog_disturb_toast), 0);
            jsDialogBlocked = true;
            JsDialogCounter.reset();
        } else {
            if (jsHandler == null) {
                jsHandler = new JsDialogHandler(context);
            }
            jsHandler.showConfirm(message, jsResult);
        }
        return true;
    }

    /**
     * Same flow as onJsAlert; the prompt also gets the page's default value.
     */
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        boolean discarded = false;
        if (!window.isCurrentWindow()) {
            if (jsPromptResult != null) {
                jsPromptResult.cancel();
            }
            discarded = true;
        }
        if (discarded) {
            return true;
        }

        JsDialogCounter.countDialog(URLUtil.getHostFromUrl(url));
        if(jsDialogBlocked) {
            if (jsPromptResult != null) {
                jsPromptResult.cancel();
            }
            jsDialogBlocked = false;
        } else if (JsDialogCounter.isDisturbing()) {
            jsPromptResult.cancel();
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.js_dialog_disturb_toast), 0);
            jsDialogBlocked = true;
            JsDialogCounter.reset();
        } else {
            if (jsHandler == null) {
                jsHandler = new JsDialogHandler(context);
            }
            jsHandler.showPrompt(jsPromptResult, message, defaultValue);
        }
        return true;
    }

    /**
     * Only the view and handler reach the dialog; the details in error are not shown here.
     */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        showSslErrorDialog(view, handler, window);
    }

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        GeolocationPermissionDialog dialog = new GeolocationPermissionDialog(context, origin, callback);
        dialog.show();
    }

    /**
     * Both listeners wrap the same handler: the command listener prepares the fields and cancels
     * on command 9507094, and the click listener proceeds or cancels from the buttons.
     */
    public void showHttpAuthDialog(HttpAuthHandler handler, String username, String password) {
        HttpAuthDialog httpAuthDialog = new HttpAuthDialog(context, handler, username, password);
        httpAuthDialog.setOnCmdListener(new HttpAuthCommandListener(handler));
        httpAuthDialog.setOnClickListener(new HttpAuthClickListener(handler));
        httpAuthDialog.show();
    }

    public void showSslErrorDialog(WebView view, SslErrorHandler handler, BrowserWindow window) {
        CommonTipsDialog dialog = new CommonTipsDialog(this.context, true, false);
        dialog.setDialogType(1);
        dialog.setTitleText(ResourceUtil.getString(R.string.ssl_dialog_title));
        dialog.setButtonTexts(ResourceUtil.getString(R.string.ssl_dialog_title_cand_txt),
                ResourceUtil.getString(R.string.ssl_dialog_title_default_txt));
        dialog.setOnClickListener(new SslErrorClickListener(handler, view));
        dialog.show();
    }
}
