/*
 * Builds and sends reach events. Each event becomes one JSON object made from user info, the
 * registered account provider, the optional reach data and extra values. On the caller's thread
 * the object goes in turn to ReachManager2, the debug overlay and the ReachManager listeners. Only
 * then is it queued on a single worker thread that sends it through ACCS using the account id
 * stored by setAccountId. Success and failure are both reported through ReachEventReporter.
 */
package com.norveza.platform.reach;

import android.text.TextUtils;

import com.norveza.platform.framework.util.LogUtils2;
import com.norveza.platform.reach.debug.ReachDebugView;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.AccsException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import app.service.api.LegacyUserInfo;
import locator.ServiceLocator;

public class ReachEventSender {

    // 默认值
    public final static int DEFAULT_CODE = 0;
    private static String accountId;
    /**
     * A single thread sends queued events one at a time in the order they were submitted.
     */
    private static final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();

    /**
     * The request carries the user's nick name, the service id chosen by ReachManager's debug
     * flag, and the JSON string as bytes in the platform default charset. Only AccsException is
     * caught and reported.
     */
    public static void sendToAccs(String data) {
        LogUtils2.debug("APP-REACH", "sendData", "send event data " + data);
        LegacyUserInfo userInfo = ServiceLocator.get(LegacyUserInfo.class);
        try {
            ACCSManager.AccsRequest request = new ACCSManager.AccsRequest(userInfo.getNickName(),
                    ReachManager.getServiceId(), data.getBytes(), "");
            ACCSClient.getAccsClient(accountId).sendData(request);
        } catch (AccsException e) {
            HashMap<String, String> params = new HashMap<>();
            params.put("reason", e.getMessage());
            ReachEventReporter.reportEvent("send_event_error", params);
        }

    }

    /**
     * Maps null, "" and the literal text "null" to ""; any other value is returned as is.
     */
    private static String nullToEmpty(String value) {
        return TextUtils.isEmpty(value) || "null".equals(value) ? "" : value;
    }

    /**
     * 发送触达事件
     *
     * @param event       事件标识
     * @param pageCode    页面标记
     * @param extraValues 自定义属性
     */
    public static void sendEvent(String event, String pageCode, Map<String, String> extraValues, ReachReceiveData reachData) {
        // Entries whose value is null or empty are dropped, so {"tab":"home","x":""} becomes
        // {"tab":"home"}. If every value is dropped, an empty object is still passed on rather
        // than null.
        if (extraValues != null && !extraValues.isEmpty()) {
            JSONObject extraInfo = new JSONObject();
            for (String key : extraValues.keySet()) {
                String value = extraValues.get(key);
                if (!TextUtils.isEmpty(value)) {
                    try {
                        extraInfo.put(key, value);
                    } catch (JSONException e) {
                        // ignore
                    }
                }
            }
            sendEventWithExtra(event, pageCode, extraInfo, reachData);
        } else {
            sendEventWithExtra(event, pageCode, null, reachData);
        }
    }

    public static void sendEventWithExtra(String event,
                                          String pageCode,
                                          JSONObject extraInfo,
                                          ReachReceiveData reachData) {
        // The event is dropped silently when init has not set an account provider or no user info
        // service is found.
        ReachAccountProvider eventListener = ReachManager.getEventListener();
        LegacyUserInfo userInfo = ServiceLocator.get(LegacyUserInfo.class);
        if (eventListener == null || userInfo == null) {
            return;
        }
        String data;
        try {
            JSONObject eventObj = new JSONObject();
            eventObj.put("eventCode", event);
            eventObj.put("eventTime", "" + System.currentTimeMillis());
            eventObj.put("product", userInfo.getSessionId());
            eventObj.put("publicInfo", eventListener.getAccountId());
            eventObj.put("userId", nullToEmpty(userInfo.getUserId()));
            eventObj.put("thirdId", nullToEmpty(userInfo.getNickName()));
            eventObj.put("deviceId", nullToEmpty(userInfo.getUtdid()));
            if (!TextUtils.isEmpty(pageCode)) {
                eventObj.put("page", pageCode);
            }
            // When reach data is present, its page from ReachManager2 replaces any page code put
            // above.
            if (reachData != null) {
                eventObj.put("actionTemplate", reachData.getActionTemplate());
                eventObj.put("logInfo", new JSONObject(reachData.getLogInfo()));
                eventObj.put("page", ReachManager2.getInstance().getCurrentPage());
            }
            String tab = null;
            if (extraInfo != null) {
                eventObj.put("extraInfo", extraInfo);
                // optString yields "" when there is no tab key; tab stays null only when there is
                // no extra info at all.
                tab = extraInfo.optString("tab");
            }

            if (TextUtils.isEmpty(pageCode)) {
                LogUtils2.info("APP-REACH", "sendEvent", "on event " + event);
            } else {
                LogUtils2.info("APP-REACH", "sendEvent", "on event " + event + "(" + pageCode + tab + ")");
            }

            // 触达的事件监听
            ReachManager2.getInstance().onPageEvent(event, pageCode, tab);
            // 触达调试浮层 事件发送回调
            ReachDebugView.getReceiver().onSend(event, pageCode, tab, eventObj);
            // 触达管理器 事件发送回调
            ReachManager.dispatchEventToListeners(event, pageCode, tab, eventObj);
            data = eventObj.toString();

            // 发送数据
            String finalData = data;
            // Copies data into a local that is never reassigned so the lambda can capture it.
            Runnable sendTask = () -> sendToAccs(finalData);
            sendExecutor.submit(sendTask);

            // 上报事件
            HashMap<String, String> params = new HashMap<>();
            params.put("event", event);
            params.put("page", pageCode);
            params.put("sub_page", tab);
            ReachEventReporter.reportEvent("send_event", params);
        } catch (JSONException e) {
            // 上报事件
            HashMap<String, String> params = new HashMap<>();
            params.put("reason", e.getMessage());
            ReachEventReporter.reportEvent("send_event_error", params);
        }
    }

    public static void setAccountId(String accountId) {
        ReachEventSender.accountId = accountId;
    }
}
