package feedbackupload;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.integration.feedback.IntegrateCardConsumeFeedbackBeen;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import cms.CmsConfig;

/**
 * Reports one consume behaviour of operated content (for example the airship shown) to the
 * feedback service: the item (biz id), the behaviour, its time and extra content, under the space
 * and service it belongs to. The service url comes from CMS; without one nothing is sent.
 */
public class ConsumeFeedbackTask implements Runnable {

    /** CMS key of the feedback service url. */
    static final String CMS_FEEDBACK_URL = "cms_integrate_consume_feedback_url";

    private static final String TAG = "ConsumeFeedbackTask";
    private static final int TIMEOUT_MS = 15000;

    private final long actionTime;
    private final String actionItem;
    private final String actionContent;
    private final String actionType;
    private final String source;
    private final String business;

    public ConsumeFeedbackTask(long actionTime, String actionItem, String actionContent, String actionType,
                               String source, String business) {
        this.actionTime = actionTime;
        this.actionItem = actionItem;
        this.actionContent = actionContent;
        this.actionType = actionType;
        this.source = source;
        this.business = business;
    }

    /** Callers post this on the UI thread; the request itself goes to a worker thread. */
    @Override
    public void run() {
        ThreadManager.execute(this::send);
    }

    private void send() {
        String url = CmsConfig.getString(CMS_FEEDBACK_URL, "");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        IntegrateCardConsumeFeedbackBeen been = new IntegrateCardConsumeFeedbackBeen();
        been.uid = AccountManager.getInstance().getUid();
        been.source = source;
        been.business = business;
        been.params = new IntegrateCardConsumeFeedbackBeen.ParamsBean();
        been.params.reqTime = String.valueOf(System.currentTimeMillis());
        IntegrateCardConsumeFeedbackBeen.ActionsBean action = new IntegrateCardConsumeFeedbackBeen.ActionsBean();
        action.actionType = actionType;
        action.actionItem = actionItem;
        action.actionContent = actionContent;
        action.actionTime = actionTime;
        been.actions = new ArrayList<>();
        been.actions.add(action);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(JSON.toJSONString(been).getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                ULog.e(TAG, "consume feedback failed: http " + status);
            }
        } catch (Exception e) {
            ULog.e(TAG, "consume feedback failed: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
