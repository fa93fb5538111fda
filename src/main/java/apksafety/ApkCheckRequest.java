package apksafety;

import android.net.Uri;
import android.text.TextUtils;

import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One apk safety check: asks the check service about the download url off the main thread
 * (answer JSON {"level": 0|1|2, "msg": "..."}) and hands the verdict to the callback on the main
 * thread. Without a service, or when the request fails, the verdict is unknown.
 */
public class ApkCheckRequest {

    public interface Callback {
        void onResult(AccountSwitchAction result);
    }

    private static final int TIMEOUT_MS = 5000;

    public void check(final String downloadUrl, final Callback callback) {
        final String checkUrl = ApkCheckManager.getInstance().getCheckUrl();
        if (TextUtils.isEmpty(checkUrl) || TextUtils.isEmpty(downloadUrl)) {
            deliver(callback, new AccountSwitchAction(downloadUrl, AccountSwitchAction.LEVEL_UNKNOWN, null));
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> deliver(callback, request(checkUrl, downloadUrl)));
    }

    private static AccountSwitchAction request(String checkUrl, String downloadUrl) {
        HttpURLConnection connection = null;
        try {
            String url = Uri.parse(checkUrl).buildUpon().appendQueryParameter("url", downloadUrl).build().toString();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new AccountSwitchAction(downloadUrl, AccountSwitchAction.LEVEL_UNKNOWN, null);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            return new AccountSwitchAction(downloadUrl, json.optInt("level", AccountSwitchAction.LEVEL_UNKNOWN), json.optString("msg", null));
        } catch (Exception e) {
            return new AccountSwitchAction(downloadUrl, AccountSwitchAction.LEVEL_UNKNOWN, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void deliver(Callback callback, AccountSwitchAction result) {
        if (callback != null) {
            ThreadManager.post(ThreadManager.THREAD_UI, () -> callback.onResult(result));
        }
    }
}
