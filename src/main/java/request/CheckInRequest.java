package request;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.integration.vipcheckin.checkin.CheckInResponseData;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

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
        try {
            HttpResponse response = Http.post(url, body.toJSONString().getBytes(StandardCharsets.UTF_8),
                            "application/json; charset=utf-8")
                    .connectTimeout(TIMEOUT_MS)
                    .readTimeout(TIMEOUT_MS)
                    .execute();
            if (response.statusCode() != HttpURLConnection.HTTP_OK) {
                ULog.e(TAG, "check in failed: http " + response.statusCode());
                return null;
            }
            return JSON.parseObject(response.string(), CheckInResponseData.class);
        } catch (Exception e) {
            ULog.e(TAG, "check in failed: " + e.getMessage());
            return null;
        }
    }
}
