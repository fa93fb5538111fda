/*
 * Sends push-related reports to remote endpoints. reportDeviceInfo sends device and notification
 * state, and reportPushAction sends per-message events. Device info is serialised with fastjson,
 * encrypted with EncryptHelper and wrapped as a JSON object under "data". Push events go as plain
 * JSON, and their URL carries timestamp, nonce, sign_type and a sign computed by signRequest. Both
 * paths end in postJson, which enqueues an asynchronous POST and only logs the outcome. deviceId
 * and vendorToken are sent as whatever their setters last stored, and scheduleDeviceInfoReport
 * hands out one shared Runnable whose log type each call overwrites.
 */
package com.alrivik.business.stat.push;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.uc.base.net.unet.HttpCallback;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpRequestInfo;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.impl.UnetSettingValue;
import com.uc.base.net.unet.quick.Http;
import com.uc.encrypt.EncryptHelper;
import com.uc.push.data.PushMsg;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.base.unet.UNetConfigManager;
import com.alrivik.business.stat.StatUtils;
import com.ucweb.common.util.thread.ThreadManager;

import codec.FileNameEncoder;
import util.StringUtils2;

import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import util.ScreenUtil;

import org.json.JSONObject;

import app.oaid.OaidUtil;

import device.DeviceTypeUtils;

import appcontext.AppContextHolder;

import notification.NotificationUtils;

import fv2.KeyValueStore;

import urlutil.StringCrypto;

import appconfig.AppConfig;

public class CustomPushStateHelper {
    /**
     * Chosen once, at class initialisation, from whether the device is a pad; it is sent as app_id
     * in push events.
     */
    private static final String appId = DeviceTypeUtils.isPad(AppContextHolder.getContext()) ? "your_pad_app_id" : "your_app_id";
    private static String vendorToken = "";
    private static String deviceId = "";

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getVendorToken() {
        return vendorToken;
    }

    public static void setDeviceId(String deviceId) {
        CustomPushStateHelper.deviceId = deviceId;
    }

    public static void setVendorToken(String vendorToken) {
        CustomPushStateHelper.vendorToken = vendorToken;
    }

    /**
     * Every Throwable thrown while building or sending the report is caught and logged, so callers
     * never see a failure.
     */
    public static void reportDeviceInfo(final String logType) {
        try {
            String dsUtdid = StatUtils.getUtdid();
            // The mapping is inverted: "1" means notifications are disabled, "0" means they are
            // enabled.
            String isClose = NotificationUtils.areNotificationsEnabled(AppContextHolder.getApplicationContext()) ? "0" : "1";
            String clientIp = "";
            try {
                // If the IP lookup throws, the report still goes out with clientIp "".
                clientIp = ScreenUtil.getClientIp();
            } catch (Exception ignore) {
            }

            PushDeviceInfo pushDeviceInfo = new PushDeviceInfo();
            pushDeviceInfo.setAppkey("YOUR_APP_KEY");
            pushDeviceInfo.setAppVersion(DeviceInfo3.instance.getVersionName());
            pushDeviceInfo.setSdkUtdid(dsUtdid);
            pushDeviceInfo.setWaUtdid(dsUtdid);
            pushDeviceInfo.setOaid(OaidUtil.getOaidOrFetch());
            pushDeviceInfo.setDeviceId(deviceId);
            pushDeviceInfo.setVendorToken(vendorToken);
            pushDeviceInfo.setIsClose(isClose);
            pushDeviceInfo.setBrand(Build.BRAND);
            pushDeviceInfo.setModel(Build.MODEL);
            int sdkInt = ScreenUtil.sdkInt;
            pushDeviceInfo.setRom(Build.VERSION.RELEASE);
            pushDeviceInfo.setClientIp(clientIp);
            // Client time is the build time of this report in milliseconds since the epoch.
            pushDeviceInfo.setClientTm(String.valueOf(System.currentTimeMillis()));
            pushDeviceInfo.setLogType(logType);

            // Both values are stored before the request is sent, so they are recorded even when
            // the POST later fails.
            AppConfig.getInstance().putLong("self_push_las_report_timestamp", System.currentTimeMillis());
            AppConfig.getInstance().putString("last_notification_status", isClose);

            UnetSettingValue.EnvType envType = UNetConfigManager.getInstance().getEnvType();
            String baseUrl = KeyValueStore.getString("cms_push_channel_rmb_device_url", "https://pushdevice.example");
            // A null environment counts as release and keeps the CMS-configured URL; any other
            // environment uses the fixed URL.
            if (envType != null && envType != UnetSettingValue.EnvType.RELEASE) {
                baseUrl = "https://pushdevice.example";
            }

            String requestUrl = StringCrypto.appendQueryParam(baseUrl + "/api/v1/app_info", "app", "YOUR_APP_CODE");
            requestUrl = StringCrypto.appendQueryParam(requestUrl, "app_param_str", "YOUR_APP_PARAM_STR");

            String dataString = JSON.toJSONString(pushDeviceInfo);
            ULog.i("CustomPushStateHelper", "reportDeviceInfo dataString:" + dataString);

            // Only the encrypted string goes over the wire, as the value of "data" in the body
            // object.
            String data = EncryptHelper.encrypt(dataString);
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("data", data);
            String bodyString = bodyJson.toString();
            postJson(requestUrl, bodyString);
        } catch (Throwable throwable) {
            ULog.i("CustomPushStateHelper", "reportDeviceInfo throwable:" + throwable + "\n" + Log.getStackTraceString(throwable));
        }
    }

    // Signs the request over method, path, sorted query and (for POST) the body hash.
    private static String signRequest(String requestUrl, String method, String body) {
        StringBuilder plain = new StringBuilder();
        // Only the URL path enters the signature here; the host is left out, and the query is
        // added separately in sorted form.
        String uri = getUriFromUrl(requestUrl);
        String sortedParam = "";
        try {
            sortedParam = buildSortedQuery(requestUrl);
        } catch (Exception ignore) {
        }
        String md5Hash = "";
        // Non-POST methods contribute an empty body part.
        if ("POST".equals(method)) {
            md5Hash = FileNameEncoder.encode(body);
        }

        // The parts are joined without separators, e.g. "POST" + "/api/v1/event_report" +
        // "nonce=5&sign_type=2&timestamp=9" + bodyHash. A query that fails to parse contributes ""
        // instead of failing the signature.
        plain.append(method).append(uri).append(sortedParam).append(md5Hash);
        String encryptedHash = EncryptHelper.encrypt(plain.toString());

        return encryptedHash;
    }

    /**
     * Decodes each pair, sorts by key in String order and re-encodes. For example,
     * "timestamp=9&nonce=5" becomes "nonce=5&timestamp=9". A duplicate key keeps its last value, a
     * key without "=" gets "", and in "a=b=c" only "b" is kept.
     */
    private static String buildSortedQuery(String requestUrl) throws Exception {
        URL url = new URL(requestUrl);
        String queryStr = url.getQuery();
        if (queryStr == null || queryStr.isEmpty()) {
            return "";
        }

        TreeMap<String, String> sortedMap = new TreeMap<>();
        String[] pairs = queryStr.split("&");
        for (String pair : pairs) {
            // "a=" also splits to a single element, so its value is "" just like a bare "a".
            String[] kv = pair.split("=");
            String key = URLDecoder.decode(kv[0], "UTF-8");
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
            sortedMap.put(key, value);
        }

        StringBuilder sortedQuery = new StringBuilder();
        Set<Map.Entry<String, String>> entrySet = sortedMap.entrySet();
        if (entrySet != null) {
            int count = 0;
            int size = entrySet.size();
            for (Map.Entry<String, String> entry : entrySet) {
                // URLEncoder encodes a space as "+", so an incoming "%20" comes back as "+" in the
                // signed string.
                sortedQuery.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                // The separator is written only between entries, never after the last one.
                if (count < size - 1) {
                    sortedQuery.append("&");
                }
                count++;
            }
        }
        return sortedQuery.toString();
    }

    private static String getUriFromUrl(String url) {
        if (url == null || url.length() == 0) {
            return "";
        }
        String fullUrl = url;
        // Prefixing a scheme lets URL parse host-relative strings; for example, "host/api/x"
        // yields the path "/api/x". Null, empty or unparsable input yields "".
        if (url.indexOf("://") < 0) {
            fullUrl = "http://" + url;
        }
        try {
            URL u = new URL(fullUrl);
            return u.getPath();
        } catch (Throwable ignore) {
        }
        return "";
    }

    private static void postJson(String requestUrl, String bodyString) {
        ULog.i("CustomPushStateHelper", "reportPushActionInfo onBodyReceived, requestUrl:" + requestUrl + ", bodyString:" + bodyString);
        // An empty URL or body sends nothing, and no error is reported.
        if (!TextUtils.isEmpty(requestUrl)) {
            if (!TextUtils.isEmpty(bodyString)) {
                // getBytes() uses the platform default charset, while the declared content type is
                // UTF-8.
                HttpRequestInfo.Builder builder = Http.post(requestUrl, bodyString.getBytes());
                builder.contentType("application/json; charset=utf-8");
                builder.enqueue(new HttpCallback() {
                    @Override
                    public void onCancel(HttpRequest httpRequest) {
                        ULog.i("CustomPushStateHelper", "reportPushActionInfo onCancel");
                    }

                    @Override
                    public void onResponseStart(HttpRequest httpRequest, HttpResponse httpResponse) {
                    }

                    @Override
                    public void onBodyReceived(HttpRequest httpRequest, HttpResponse httpResponse) {
                        // The status code is only logged; no outcome is passed back to the caller.
                        ULog.i("CustomPushStateHelper", "reportPushActionInfo onBodyReceived, statusCode:" + httpResponse.statusCode());
                        httpResponse.statusCode();
                    }

                    @Override
                    public void onFailure(HttpRequest httpRequest, HttpException e) {
                        ULog.e("CustomPushStateHelper", "reportPushActionInfo onFailure, ", e);

                    }

                    @Override
                    public boolean onRedirect(HttpRequest httpRequest, String s) {
                        return false;
                    }
                });
            }
        }
    }

    public static void reportPushAction(PushMsg pushMsg, int event) {
        // A null message is ignored, with no log entry.
        if (pushMsg == null) return;

        UnetSettingValue.EnvType envType = UNetConfigManager.getInstance().getEnvType();
        String eventUrl = "https://push-gateway.example";
        String cmsEventUrl = KeyValueStore.getString("cms_push_channel_rmb_action_url", "https://push-gateway.example");
        // Null or RELEASE uses the CMS URL, and TEST and PRE_RELEASE use fixed hosts; any other
        // environment keeps the initial default host.
        if (envType == null || envType == UnetSettingValue.EnvType.RELEASE) {
            eventUrl = cmsEventUrl;
        } else if (envType == UnetSettingValue.EnvType.TEST) {
            eventUrl = "https://daily-push-sender.example";
        } else if (envType == UnetSettingValue.EnvType.PRE_RELEASE) {
            eventUrl = "https://pre-push-sender.example";
        }
        eventUrl = eventUrl + "/api/v1/event_report";
        Random random = new Random();
        // The nonce lies in [0, Integer.MAX_VALUE), because nextInt's bound is exclusive.
        int nonce = random.nextInt(Integer.MAX_VALUE);
        long timestamp = System.currentTimeMillis();

        String msgId = pushMsg.msgId;
        String openUrl = pushMsg.openUrl;
        boolean isDeepMsgId = false;
        // A msg_id found in the open URL's query replaces the message's own id, and the event is
        // then tagged with channel "dplink"; a parse failure keeps the original id.
        if (!StringUtils2.isEmpty(openUrl)) {
            try {
                Uri uri = Uri.parse(openUrl);
                String deepMsgId = uri.getQueryParameter("msg_id");
                if (!StringUtils2.isEmpty(deepMsgId)) {
                    msgId = deepMsgId;
                    isDeepMsgId = true;
                }
            } catch (Exception ignore) {
            }
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app_id", appId);
            jsonObject.put("ds", StatUtils.getUtdid());
            jsonObject.put("msg_id", msgId);
            jsonObject.put("event", event);
            if (isDeepMsgId) {
                jsonObject.put("channel", "dplink");
            }
            String payload = jsonObject.toString();

            String requestUrl = eventUrl;
            // The order of appending does not change the signature, because signRequest re-sorts
            // the query, e.g. into nonce, sign_type, timestamp.
            requestUrl = StringCrypto.appendQueryParam(requestUrl, "timestamp", String.valueOf(timestamp));
            requestUrl = StringCrypto.appendQueryParam(requestUrl, "nonce", String.valueOf(nonce));
            requestUrl = StringCrypto.appendQueryParam(requestUrl, "sign_type", String.valueOf(2));

            // The signature is computed before sign is appended, so sign is never part of its own
            // input.
            String sign = signRequest(requestUrl, "POST", payload);
            requestUrl = StringCrypto.appendQueryParam(requestUrl, "sign", sign);

            postJson(requestUrl, payload);
        } catch (Throwable throwable) {
            ULog.e("CustomPushStateHelper", "reportPushActionInfo onCatch, ", throwable);
        }
    }

    /**
     * The log type is set through setLogType before the runnable is run.
     */
    private static class ReportDeviceInfoRunnable implements Runnable {
        private String logType;

        public void setLogType(String logType) {
            this.logType = logType;
        }

        @Override
        public void run() {
            // run only dispatches to ThreadManager, and the lambda reads logType when it executes,
            // so a setLogType call made before then changes the type that is reported.
            ThreadManager.execute(() -> reportDeviceInfo(logType));
        }
    }

    private static Runnable reportRunnable;
    /**
     * After the first call the same instance is always returned, and each call also rewrites the
     * log type of any runnable already handed out and still pending.
     */
    public static Runnable scheduleDeviceInfoReport(String logType) {
        if (!(reportRunnable instanceof ReportDeviceInfoRunnable)) {
            reportRunnable = new ReportDeviceInfoRunnable();
        }
        ((ReportDeviceInfoRunnable) reportRunnable).setLogType(logType);
        return reportRunnable;
    }
}
