package cloudgroup;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;

import org.json.JSONObject;

import groupconfig.CloudGroupConfigStore;

/**
 * Loads the cloud drive group (IM) config of the logged-in account from the server, stores it
 * under "cloudGroupConfig" in {@link CloudGroupConfigStore} and hands the stored string to the
 * callback. Runs on a worker thread. Logged out, or when the server gives no config, nothing is
 * stored and the callback (if any) gets the config stored before ("" when none).
 */
public class CloudGroupConfigTask implements Runnable {

    public static final String KEY_CONFIG = "cloudGroupConfig";

    private static final String CONFIG_PATH =
            "/1/clouddrive/im/config?uc_param_str=dtmtutpcsnnnvebipfdnprfr";

    private final ValueCallback<String> callback;

    public CloudGroupConfigTask(ValueCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        String config = AccountManager.getInstance().isLogin() ? fetch() : null;
        if (!TextUtils.isEmpty(config)) {
            CloudGroupConfigStore.setValue(KEY_CONFIG, config);
        } else {
            config = CloudGroupConfigStore.getString(KEY_CONFIG, "");
        }
        if (callback != null) {
            callback.onReceiveValue(config);
        }
    }

    /** The "data" object of an answer with code 0, as a string; null on any failure. */
    private static String fetch() {
        try {
            HttpRequest.Builder builder = Http.get(CloudDriveHelper.getEnv().apiHost + CONFIG_PATH);
            CloudDriveHelper.addAuthHeaders(builder, Long.toString(System.currentTimeMillis()));
            HttpResponse response = builder.build().execute();
            String body = CloudDriveHelper.readResponseBody(response);
            if (TextUtils.isEmpty(body)) {
                return null;
            }
            JSONObject json = new JSONObject(body);
            if (json.optInt("code", -1) != 0) {
                return null;
            }
            JSONObject data = json.optJSONObject("data");
            return data == null ? null : data.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
