package app.solravik;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The request of the "taobao_aac" activity (banner and CMS pop of the cloud drive home): a bodiless
 * POST to this URL with these headers answers data.trans_key, which the caller adds to the page it
 * opens.
 */
public final class SolraVikTaskManager {

    private SolraVikTaskManager() {
    }

    /** The signed URL of the trans_key request on the cloud drive API host of the current env. */
    public static String requestUrl() {
        return CloudDriveHelper.signUrl(CloudDriveHelper.getEnv().apiHost
                + "/1/clouddrive/activ/taobao/trans_key?uc_param_str=dtmtutpcsnnnvebipfdnprfr");
    }

    /** The cookie and account headers of the request; a fresh vcode each call. */
    public static Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>(CloudDriveHelper.buildCookieHeaders(null, null));
        String vcode = String.valueOf(System.currentTimeMillis());
        AccountManager accountManager = AccountManager.getInstance();
        headers.put("X-U-KPS-WG", accountManager.getKpsWg());
        headers.put("X-U-VCODE", vcode);
        headers.put("X-U-SIGN-WG", accountManager.createSignWithTime(vcode));
        return headers;
    }
}
