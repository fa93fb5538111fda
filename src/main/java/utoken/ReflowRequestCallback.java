/*
 * Handles the reply to a uToken build request. On failure it logs, passes the code and message to
 * the caller, shows the server toast when allowed, and records a failed share. On success it
 * passes the raw response and the clipboard text to the caller first. It then tries to parse a
 * share url out of short responses, stores the url or null in ShareUrlHandler, and records a
 * successful share.
 */
package utoken;

import android.text.TextUtils;
import android.util.Log;

import com.alrivik.ui.toast.ToastManager;

import app.clipboard.dialog.BackupDevice;
import app.share2.BackflowStats;
import app.share2.RefluxCallback;
import app.share2.ShareUrlHandler;
import app.share2.UTokenUrls;

import util.StringUtils2;
import netcallback.ResponseCallback;
import cms.CmsConfig;

class ReflowRequestCallback extends ResponseCallback {

    final String clipboardText;
    final RefluxCallback callback;
    final boolean showToast;

    ReflowRequestCallback(RefluxCallback callback, String clipboardText, boolean showToast) {
        this.callback = callback;
        this.clipboardText = clipboardText;
        this.showToast = showToast;
    }

    @Override
    protected void onFailed(String code, String msg, String toast) {
        Log.e("UTokenNetworkManager", "requestBuildUToken onFailed: " + msg);
        callback.onFailure(code, msg);
        // The toast appears only when the server sent toast text and the caller asked for toasts.
        if (!TextUtils.isEmpty(toast) && showToast) {
            ToastManager.getInstance().showCommonToast(toast, 1);
        }
        BackflowStats.reportShareResult(false, "", code);
    }

    @Override
    protected void onSuccess(String response) {
        callback.onSuccess(response, clipboardText);
        String url = null;
        if (!StringUtils2.isEmpty(response)) {
            String key = UTokenUrls.paramName;
            String secret = String.valueOf(200);
            // The length cap comes from the CMS key cms_utoken_limit_length and defaults to 200.
            // With the default, a 250-character response skips parsing, so url stays null. A
            // non-numeric config value makes parseInt throw.
            int limit = Integer.parseInt(CmsConfig.getValue("cms_utoken_limit_length", secret));
            if (response.length() <= limit) {
                String[] result = BackupDevice.getInstance().parseToken(response);
                // Only a two-part parse result with a non-empty second part counts; in every other
                // case url stays null and is passed to setUrl as null.
                if (result != null && result.length == 2 && StringUtils2.isNotEmpty(result[1])) {
                    url = result[1];
                }
            }
        }

        ShareUrlHandler.setUrl(url);
        BackflowStats.reportShareResult(true, response, "");

    }
}
