/*
 * Runs in the background and checks whether a share link belongs to the current user. It posts the
 * link's share id to the share detail API and reads is_owner from the reply. The result goes to
 * CaptureCallback through ThreadManager.post(2, ...). Any exception instead posts
 * DialogDismissTask with the same callback.
 */
package com.alrivik.feature.clouddrive.clipboard;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.ucweb.common.util.thread.ThreadManager;

import clipboardtask.CaptureCallback;
import clipboardtask.DialogDismissTask;

import org.json.JSONObject;

import urlsign.UrlSigner;

class CloudDriverClipboardManager$1 implements Runnable {
    final String shareUrl;
    final ValueCallback callback;

    CloudDriverClipboardManager$1(CloudDriveClipboardHandler cloudDriveClipboardHandler, String str, ValueCallback valueCallback) {
        this.shareUrl = str;
        this.callback = valueCallback;
    }

    @Override
    public void run() {
        ValueCallback valueCallback = this.callback;
        try {
            // The share id is the last path segment, so a link ending in /s/abc123 sends pwd_id
            // "abc123"; a link with no path segments yields null.
            String pwdId = Uri.parse(this.shareUrl).getLastPathSegment();
            // The current time in milliseconds serves as the stoken handed to addCommonHeaders.
            String stoken = String.valueOf(System.currentTimeMillis());
            String ucParam = CloudDriveConfig.ucParam;
            String url = CloudDriveHelper.getEnv().apiHost
                    + "/1/clouddrive/share/sharepage/v2/detail?ucparam_str=dtmtutpcsnnnvebipfdnprfr";
            // Stays false unless every check below passes, so a non-200 status, a nonzero or
            // missing code (optInt defaults to -1) or absent data reports not-owner rather than an
            // error.
            boolean isOwner = false;
            String signedUrl = UrlSigner.sign(url, false, false);
            JSONObject params = new JSONObject();
            params.put("pwd_id", pwdId);
            params.put("write_history", "0");
            HttpRequest.Builder builder = Http.post(signedUrl, params.toString().getBytes());
            builder.contentType("application/json");
            CloudDriveHelper.addCommonHeaders(builder, stoken);
            HttpResponse response = builder.execute();
            JSONObject jSONObject = new JSONObject(CloudDriveHelper.readResponseBody(response));
            int code = jSONObject.optInt("code", -1);
            // the share counts as the user's own only when the server marks it with is_owner == 1
            if (response.statusCode() == 200 && code == 0) {
                JSONObject data = jSONObject.optJSONObject("data");
                if (data != null) {
                    JSONObject detailInfo = data.optJSONObject("detail_info");
                    if (detailInfo != null && detailInfo.optInt("is_owner", 0) == 1) {
                        isOwner = true;
                    }
                }
            }
            // Reached by every completed request, including refused ones; only exceptions such as
            // network errors or unparsable JSON take the dismiss path.
            ThreadManager.post(2, new CaptureCallback(valueCallback, isOwner));
        } catch (Exception exception) {
            ThreadManager.post(2, new DialogDismissTask(valueCallback));
        }
    }
}
