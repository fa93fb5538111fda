/*
 * Posts a signed JSON request carrying the given type to the report URL from
 * HomepageUpdateRemindConfig and hands the outcome to a callback. The headers, signing and result
 * handling match the size request. The callback receives the response body on status 200, and an
 * empty string on any other status or exception.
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

public final class CloudDriveTypeRequest implements Runnable {
    public final String type;
    public final ValueCallback callback;

    /**
     * Either argument may be null; a null callback means the request is still sent but nothing is
     * reported.
     */
    public CloudDriveTypeRequest(final String type, final ValueCallback callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final String type = this.type;
        final ValueCallback callback = this.callback;
        try {
            final String signedUrl = UrlSigner.sign(HomepageUpdateRemindConfig.getInstance().getReportUrl(), false, true);
            final String kpsToken = AccountManager.getInstance().getKpsWg();
            // One timestamp feeds both the X-U-VCODE header and createSignWithTime, so the sign
            // matches the value that is sent.
            final String timestamp = String.valueOf(System.currentTimeMillis());
            final String sign = AccountManager.getInstance().createSignWithTime(timestamp);
            final JSONObject jsonObject = new JSONObject();
            // Under org.json rules, putting a null value removes the key, so a null type makes the
            // posted body {}.
            jsonObject.put("type", type);
            final HttpResponse response = Http.post(signedUrl, jsonObject.toString().getBytes()).contentType("application/json").addHeader("X-U-KPS-WG", kpsToken).addHeader("X-U-VCODE", timestamp).addHeader("X-U-SIGN-WG", sign).execute();
            // Only exactly 200 counts as success; a 204 reply, for example, gives the callback an
            // empty string, the same value a thrown exception gives.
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
