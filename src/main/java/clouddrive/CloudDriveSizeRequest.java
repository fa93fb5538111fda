/*
 * Posts a signed JSON request to the pop-up URL from HomepageUpdateRemindConfig and hands the
 * outcome to a callback. run signs the URL, adds the account token and a time-based sign as
 * headers, and sends the body. It then delivers the response body on status 200, or an empty
 * string on any other status or exception.
 */
package clouddrive;

import android.webkit.ValueCallback;

import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

import drarilin.HomepageUpdateRemindConfig;

import org.json.JSONObject;

import urlsign.UrlSigner;

public final class CloudDriveSizeRequest implements Runnable {
    public final ValueCallback callback;

    /**
     * The callback may be null; run still sends the request but reports nothing.
     */
    public CloudDriveSizeRequest(final ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        final ValueCallback callback = this.callback;
        try {
            final String signedUrl = UrlSigner.sign(HomepageUpdateRemindConfig.getInstance().getPopUpUrl(), false, true);
            final String kpsToken = AccountManager.getInstance().getKpsWg();
            // One timestamp feeds both the X-U-VCODE header and createSignWithTime, so the sign
            // matches the value that is sent.
            final String timestamp = String.valueOf(System.currentTimeMillis());
            final String sign = AccountManager.getInstance().createSignWithTime(timestamp);
            final JSONObject jsonObject = new JSONObject();
            // The request body is always {"size":10}.
            jsonObject.put("size", 10);
            final HttpResponse response = Http.post(signedUrl, jsonObject.toString().getBytes()).contentType("application/json").addHeader("X-U-KPS-WG", kpsToken).addHeader("X-U-VCODE", timestamp).addHeader("X-U-SIGN-WG", sign).execute();
            // Only exactly 200 counts as success; a 204 reply, for example, gives the callback an
            // empty string, the same value a thrown exception gives, so callers cannot tell the
            // two apart.
            if (response.statusCode() == 200) {
                final String body = CloudDriveHelper.readResponseBody(response);
                if (callback != null) {
                    callback.onReceiveValue(body);
                }
            }
            else if (callback != null) {
                callback.onReceiveValue("");
            }
        }
        catch (Exception cause) {
            if (callback != null) {
                callback.onReceiveValue("");
            }
        }
    }
}
