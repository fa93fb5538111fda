package com.alrivik.feature.clouddrive.message;

import android.net.Uri;
import android.text.TextUtils;

import com.norveza.platform.framework.util.Md5Utils;
import com.uc.base.net.HttpClientAsync;
import com.uc.base.net.IHttpEventListener;
import com.uc.base.net.IRequest;
import com.uc.base.net.adaptor.Headers;
import com.uc.base.net.metrics.IHttpConnectionMetrics;
import com.uc.encrypt.EncryptManager;
import com.uc.encrypt.EncryptModel;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import messaging.MessageBus;
import app.clouddrive.data.PrefsUtils;
import urlsign.UrlSigner;

public class MessageCenterNotify {

    private static final String TAG = "MsgCenterNotify";

    private static final String EVENT_MESSAGE_CENTER_HAS_NOTIFY_ACK = "message_center_has_notify_ack";
    private static final String EVENT_NAME = "event_name";
    private static final String EVENT_PARAMS = "event_params";

    private static final String MESSAGE_CENTER_PULL_URL =
            "https://message.example/api/v1/notify/uc_notify/pull";
    private static final String MESSAGE_CENTER_ACK_URL =
            "https://message.example/api/v1/notify/uc_notify/ack";

    private static final String UC_PARAM_STR_VALUE = "frvesvutprds";

    private static final String SP_KEY_POP_ACK_ID = "message_center_pop_ack_id";

    /**
     * Written from response callbacks and read through getHasNotify. Volatile makes the latest
     * write visible across threads.
     */
    private static volatile boolean hasNotify = false;

    public static boolean getHasNotify() {
        ULog.e(TAG, "hasNotify called, sHasNotify=" + hasNotify);
        return hasNotify;
    }

    public static void pullNotifyStatus() {
        // Logged-out users get the flag cleared and listeners told, with no request sent.
        if (!AccountManager.getInstance().isLogin()) {
            updateNotifyState(false);
            return;
        }
        try {
            ULog.e(TAG, "pullNotifyStatus >>> [REAL] using real network request");
            JSONObject jsonBody3 = new JSONObject();
            // An ack id saved from an earlier pull is sent back as data.pop_ack_id. With none
            // saved, the body is just "{}".
            String savedAckId = PrefsUtils.getString(SP_KEY_POP_ACK_ID, "");
            if (!TextUtils.isEmpty(savedAckId)) {
                JSONObject dataJson = new JSONObject();
                dataJson.put("pop_ack_id", savedAckId);
                jsonBody3.put("data", dataJson);
            }
            ULog.e(TAG, "pullNotifyStatus >>> body=" + jsonBody3.toString());
            // The hashed string and the sent bytes both come from bodyStr3, so the MD5 in the
            // signature matches the body exactly.
            String bodyStr3 = jsonBody3.toString().replace("\n", "");
            String bodyMd53 = Md5Utils.getMd5(bodyStr3, false);
            ULog.e(TAG, "pullNotifyStatus >>> bodyStr(after remove \\n)=" + bodyStr3);
            ULog.e(TAG, "pullNotifyStatus >>> bodyMd5=" + bodyMd53);
            String baseUrl3 = URLUtil.addParam(MESSAGE_CENTER_PULL_URL, "uc_param_str", UC_PARAM_STR_VALUE, true);
            baseUrl3 = UrlSigner.sign(baseUrl3, false, false);
            String requestUrl3 = buildSignedUrl(baseUrl3, "/api/v1/notify/uc_notify/pull", bodyMd53);
            ULog.e(TAG, "pullNotifyStatus >>> final request url built, length=" + requestUrl3.length());
            byte[] requestBody3 = bodyStr3.getBytes(StandardCharsets.UTF_8);
            BaseHttpListener pullListener = new BaseHttpListener() {
                @Override
                protected void onResponseReceived(String response) {
                    ULog.e(TAG, "pullNotifyStatus >>> response=" + response);
                    parsePullResponse(response);
                }

                @Override
                protected void onRequestFailed(int errorCode, String errorMsg) {
                    ULog.e(TAG, "pullNotifyStatus >>> request failed: code=" + errorCode + ", msg=" + errorMsg);
                }
            };
            HttpClientAsync pullClient = new HttpClientAsync(pullListener);
            IRequest pullRequest = pullClient.getRequest(requestUrl3);
            pullRequest.setBodyProvider(requestBody3);
            pullRequest.setMethod("POST");
            pullRequest.setContentType("application/json");
            pullClient.sendRequest(pullRequest);
        } catch (Exception e) {
            ULog.e(TAG, "pullNotifyStatus error: " + e.getMessage());
        }
    }

    /**
     * 解析 pull 接口返回，提取 hasNotify 和 ack_id
     */
    static void parsePullResponse(String response) {
        try {
            if (TextUtils.isEmpty(response)) {
                ULog.e(TAG, "parsePullResponse >>> response is empty");
                return;
            }
            JSONObject resp = new JSONObject(response);
            int code = resp.optInt("code", -1);
            ULog.e(TAG, "parsePullResponse >>> code=" + code);
            // Only 2000000 counts as success. Any other code, missing data or a parse error leaves
            // hasNotify unchanged.
            if (code != 2000000) {
                ULog.e(TAG, "parsePullResponse >>> code is not success, msg=" + resp.optString("msg"));
                return;
            }
            JSONObject data = resp.optJSONObject("data");
            if (data == null) {
                ULog.e(TAG, "parsePullResponse >>> data is null");
                return;
            }
            JSONObject popMsg = data.optJSONObject("pop_msg");
            if (popMsg != null) {
                String ackId = popMsg.optString("ack_id", "");
                ULog.e(TAG, "parsePullResponse >>> ack_id=" + ackId);
                // An empty ack_id never overwrites one already stored.
                if (!TextUtils.isEmpty(ackId)) {
                    PrefsUtils.putString(SP_KEY_POP_ACK_ID, ackId);
                    ULog.e(TAG, "parsePullResponse >>> saved ack_id to SP");
                }
            }
            JSONObject notify = data.optJSONObject("notify");
            // A missing notify object or a missing "has" field counts as no notification.
            boolean has = notify != null && notify.optBoolean("has", false);
            ULog.e(TAG, "parsePullResponse >>> hasNotify=" + has + ", now calling updateNotifyState");
            updateNotifyState(has);
        } catch (Exception e) {
            ULog.e(TAG, "parsePullResponse error: " + e.getMessage());
        }
    }

    /**
     * Same as updateNotifyState. Callers outside this class can reset the flag and broadcast the
     * change through it.
     */
    static void updateHasNotify(boolean has) {
        updateNotifyState(has);
    }

    public static void ackNotify(AckCallback callback) {
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        // The ack request always sends an empty JSON object, "{}", so its body MD5 is that of
        // "{}".
        JSONObject jsonBody2 = new JSONObject();
        ULog.e(TAG, "ackNotify >>> body=" + jsonBody2.toString());
        String bodyStr2 = jsonBody2.toString().replace("\n", "");
        String bodyMd52 = Md5Utils.getMd5(bodyStr2, false);
        ULog.e(TAG, "ackNotify >>> [REAL] using real network request");
        String baseUrl2 = URLUtil.addParam(MESSAGE_CENTER_ACK_URL, "uc_param_str", UC_PARAM_STR_VALUE, true);
        baseUrl2 = UrlSigner.sign(baseUrl2, false, false);
        String requestUrl2 = buildSignedUrl(baseUrl2, "/api/v1/notify/uc_notify/ack", bodyMd52);
        ULog.e(TAG, "ackNotify >>> request url built, length=" + requestUrl2.length());
        byte[] requestBody2 = bodyStr2.getBytes(StandardCharsets.UTF_8);
        BaseHttpListener baseHttpListener = new BaseHttpListener() {
            @Override
            protected void onResponseReceived(String response) {
                ULog.e(TAG, "ackNotify >>> response=" + response);
                // Any response body clears the flag and fires the callback, whatever its content.
                // A failed request leaves the flag set and never calls the callback.
                updateHasNotify(false);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            protected void onRequestFailed(int errorCode, String errorMsg) {
                ULog.e(TAG, "ackNotify >>> request failed: code=" + errorCode + ", msg=" + errorMsg);
            }
        };
        HttpClientAsync httpClientAsync = new HttpClientAsync(baseHttpListener);
        IRequest request = httpClientAsync.getRequest(requestUrl2);
        request.setBodyProvider(requestBody2);
        request.setMethod("POST");
        request.setContentType("application/json");
        httpClientAsync.sendRequest(request);
    }

    private static String buildSignedUrl(String baseUrl, String path, String bodyMd5) {
        ULog.e(TAG, "buildRequestUrl >>> input url=" + baseUrl);
        ULog.e(TAG, "buildRequestUrl >>> path=" + path);
        ULog.e(TAG, "buildRequestUrl >>> bodyMd5=" + bodyMd5);
        String rawUt = StatUtils.getUt(false);
        // A null ut becomes "", and the signing loop then leaves the ut pair out of the signed
        // string.
        String encodedUt = rawUt == null ? "" : Uri.encode(rawUt);
        ULog.e(TAG, "buildRequestUrl >>> ut(raw)=" + rawUt);
        ULog.e(TAG, "buildRequestUrl >>> ut(encoded)=" + encodedUt);
        // One millisecond timestamp serves as nonce, as vcode and as input to the account sign, so
        // all three agree within one request.
        String rawVCode = String.valueOf(System.currentTimeMillis());
        ULog.e(TAG, "buildRequestUrl >>> vCode(nonce)=" + rawVCode);
        String rawSignWeg = AccountManager.getInstance().createSignWithTime(rawVCode);
        String rawKpsWg = AccountManager.getInstance().getKpsWg();
        String encodedKpsWg = rawKpsWg == null ? "" : Uri.encode(rawKpsWg);
        String encodedSignWeg = rawSignWeg == null ? "" : Uri.encode(rawSignWeg);
        ULog.e(TAG, "buildRequestUrl >>> kpsWg(raw) empty=" + TextUtils.isEmpty(rawKpsWg));
        ULog.e(TAG, "buildRequestUrl >>> kpsWg(encoded) empty=" + TextUtils.isEmpty(encodedKpsWg));
        ULog.e(TAG, "buildRequestUrl >>> signWg(raw) empty=" + TextUtils.isEmpty(rawSignWeg));
        ULog.e(TAG, "buildRequestUrl >>> signWg(encoded) empty=" + TextUtils.isEmpty(encodedSignWeg));
        boolean isLogin = AccountManager.getInstance().isLogin();
        ULog.e(TAG, "buildRequestUrl >>> isLogin=" + isLogin);
        // TreeMap keeps keys in ascending order (kps_wg, nonce, sign_wg, ut, vcode), so the signed
        // string is the same for the same values whatever the insertion order.
        TreeMap<String, String> signMap = new TreeMap<>();
        signMap.put("nonce", rawVCode);
        signMap.put("ut", encodedUt);
        if (AccountManager.getInstance().isLogin()) {
            signMap.put("vcode", rawVCode);
            signMap.put("kps_wg", encodedKpsWg);
            signMap.put("sign_wg", encodedSignWeg);
        }
        // Parameters are concatenated in key order, skipping empty values
        StringBuilder buffer = new StringBuilder();
        for (Map.Entry<String, String> entry : signMap.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                buffer.append("&")
                        .append(entry.getKey())
                        .append("=")
                        .append(entry.getValue());
            }
        }
        String sortParamStr = buffer.toString();
        ULog.e(TAG, "buildRequestUrl >>> sortParamStr(encoded) length=" + sortParamStr.length());
        // Signed text is "POST&" + path + sorted params + "&" + body MD5. Logged in, with nonce
        // 1000, it reads
        // "POST&/api/v1/notify/uc_notify/pull&kps_wg=K&nonce=1000&sign_wg=S&ut=U&vcode=1000&<md5>"
        // before the salt is appended.
        String signInput = "POST&" + path + sortParamStr + "&" + bodyMd5;
        String signInputWithSalt = signInput + "SIGN_SALT";
        ULog.e(TAG, "buildRequestUrl >>> signParamStr length=" + signInput.length());
        ULog.e(TAG, "buildRequestUrl >>> signInput(with salt) length=" + signInputWithSalt.length());
        String keyName = EncryptModel.getInstance().getKeyName(EncryptModel.getInstance().getKeyIndex());
        ULog.e(TAG, "buildRequestUrl >>> keyName=" + keyName);
        String sign = EncryptManager.getInstance().sign(keyName, signInputWithSalt);
        ULog.e(TAG, "buildRequestUrl >>> sign result=" + sign);
        // Every value put into the signed string must also reach the URL with the same text. The
        // login-only params are added under the same login check as in signMap.
        String url = baseUrl;
        url = URLUtil.addParam(url, "sign", sign, true);
        url = URLUtil.addParam(url, "nonce", rawVCode, true);
        if (AccountManager.getInstance().isLogin()) {
            url = URLUtil.addParam(url, "kps_wg", encodedKpsWg, true);
            url = URLUtil.addParam(url, "sign_wg", encodedSignWeg, true);
            url = URLUtil.addParam(url, "vcode", rawVCode, true);
        }
        return url;
    }

    public interface AckCallback {
        void onSuccess();
    }

    /**
     * The event is broadcast on every call, even when the value is unchanged, so listeners always
     * see the latest pull or ack result.
     */
    private static void updateNotifyState(boolean has) {
        hasNotify = has;
        ULog.e(TAG, "updateNotifyState >>> sHasNotify=" + hasNotify + ", saved to SP, now notifying Flutter");
        try {
            JSONObject eventParams = new JSONObject();
            eventParams.put("has_notify", has);
            HashMap<String, Object> params = new HashMap<>();
            params.put(EVENT_NAME, EVENT_MESSAGE_CENTER_HAS_NOTIFY_ACK);
            params.put(EVENT_PARAMS, eventParams);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0, params);
            ULog.e(TAG, "notifyFlutter >>> sent event=" + EVENT_MESSAGE_CENTER_HAS_NOTIFY_ACK + ", hasNotify=" + has);
        } catch (Exception e) {
            ULog.e(TAG, "notifyFlutter error: " + e.getMessage());
        }
    }

    /**
     * Adapts IHttpEventListener to two callbacks. A body becomes onResponseReceived and onError
     * becomes onRequestFailed. Other events are ignored.
     */
    private abstract static class BaseHttpListener implements IHttpEventListener {
        @Override
        public void onHeaderReceived(Headers headers) {

        }

        @Override
        public void onStatusMessage(String s, int i, String s1) {

        }

        @Override
        public boolean onRedirect(String s) {
            return false;
        }

        @Override
        public void onError(int i, String s) {
            onRequestFailed(i, s);
        }

        @Override
        public void onBodyReceived(byte[] b, int i) {
            // A null body is passed on as "". The length argument is not used, so the whole array
            // is decoded.
            String data = b != null ? new String(b) : "";
            onResponseReceived(data);
        }

        @Override
        public void onMetrics(IHttpConnectionMetrics metrics) {

        }

        @Override
        public void onRequestCancel() {

        }

        protected abstract void onResponseReceived(String response);

        protected abstract void onRequestFailed(int errorCode, String errorMsg);
    }
}
