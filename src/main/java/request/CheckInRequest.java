package request;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.integration.vipcheckin.checkin.CheckInResponseData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cms.CmsConfig;

/**
 * Checks the logged-in user in for the home page membership task and hands the answer to the
 * callback on the calling thread; null when the request could not be made or failed. The service
 * url comes from CMS; without one nothing is sent and the callback gets null.
 */
public class CheckInRequest implements Runnable {

    /** CMS key of the check-in service url. */
    static final String CMS_CHECK_IN_URL = "cms_home_check_in_url";

    private static final String TAG = "CheckInRequest";
    private static final int TIMEOUT_MS = 15000;

    private final long startTime;
    private final String taskId;
    private final ValueCallback<CheckInResponseData> callback;

    public CheckInRequest(long startTime, String taskId, ValueCallback<CheckInResponseData> callback) {
        this.startTime = startTime;
        this.taskId = taskId;
        this.callback = callback;
    }

    @Override
    public void run() {
        CheckInResponseData response = send();
        if (callback != null) {
            callback.onReceiveValue(response);
        }
    }

    private CheckInResponseData send() {
        String url = CmsConfig.getString(CMS_CHECK_IN_URL, "");
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        AccountManager account = AccountManager.getInstance();
        JSONObject body = new JSONObject();
        body.put("uid", account.getUid());
        body.put("service_ticket", account.getServiceTicket());
        body.put("task_id", taskId);
        body.put("req_time", startTime);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toJSONString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                ULog.e(TAG, "check in failed: http " + status);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return JSON.parseObject(bytes.toString("UTF-8"), CheckInResponseData.class);
        } catch (Exception e) {
            ULog.e(TAG, "check in failed: " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
