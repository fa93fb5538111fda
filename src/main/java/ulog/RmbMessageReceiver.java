/*
 * A singleton listener that hands message content to UlogManager.sendLog only when it parses as a
 * JSON object. Null data and empty content are dropped silently.
 */
package ulog;

import android.text.TextUtils;

import com.uc.base.net.rmbsdk.RmbMessageData;
import com.uc.base.net.rmbsdk.RmbMessageListener;

import org.json.JSONObject;

public class RmbMessageReceiver implements RmbMessageListener {
    /**
     * Holder idiom: the JVM initializes InstanceHolder, and with it the instance, once and lazily
     * on the first getInstance, without explicit locking.
     */
    private static class InstanceHolder {
        private static final RmbMessageReceiver instance = new RmbMessageReceiver();
        static RmbMessageReceiver get() {
            return instance;
        }
    }

    public static RmbMessageReceiver getInstance() {
        return InstanceHolder.get();
    }

    @Override
    public void onReceivedData(RmbMessageData data) {
        if (data == null) {
            return;
        }
        String content = data.getData();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        data.getData();
        this.handlePullMessage(content);
    }

    private void handlePullMessage(String content) {
        try {
            // Content that is not valid JSON throws here, so sendLog is skipped and the exception
            // is swallowed.
            JSONObject json = new JSONObject(content);
            String process = json.optString("process", "Main");
            String startTime = json.optString("begin_time");
            String endTime = json.optString("to_time");
            String netType = json.optString("net", "all");
            UlogManager.sendLog(content);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }
}
