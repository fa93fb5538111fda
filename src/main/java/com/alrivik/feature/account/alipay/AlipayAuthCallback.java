/*
 * Receives the Alipay OpenAuthTask result and forwards it to the web layer as an
 * "EVT_Global_AlipayAuthResult" event through JsSdkBridge. The "auth_success" field is "1" only
 * when result code 9000 comes with a non-empty auth code, and then the app id and auth code are
 * added. Failure codes tell the cases apart: -1002 for 9000 with no auth code, -1001 for any other
 * result code, and -1000 when building or sending the event throws.
 */
package com.alrivik.feature.account.alipay;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.sdk.app.OpenAuthTask;
import com.uc.base.jssdk.JsSdkBridge;
import com.uc.sdk.ulog.ULog;
import com.ucweb.login.LoginPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlipayAuthCallback implements OpenAuthTask.Callback {

    public final LoginAliPayHelper loginHelper;

    public AlipayAuthCallback(LoginAliPayHelper loginHelper) {
        this.loginHelper = loginHelper;
    }

    @Override
    public final void onResult(int resultCode, String resultMessage, Bundle bundle) {
        String authCode;
        try {
            JSONObject callBackJson = new JSONObject();
            // Only result code 9000 is treated as authorised, and only then is the bundle read.
            if (resultCode == 9000) {
                authCode = bundle.getString("auth_code");
                if(TextUtils.isEmpty(authCode)){
                    callBackJson.put("auth_success", "0");
                    callBackJson.put("code", "auth_exception_-1002");
                    ULog.i("AlipayAuthHelper", "startAlipayAuth authCode is null");
                    JsSdkBridge.getInstance().sendEvent("EVT_Global_AlipayAuthResult", callBackJson);
                }else{
                    callBackJson.put("auth_success", "1");
                    callBackJson.put("app_id", LoginPlatform.ALIPAY.getAppId());
                    callBackJson.put("auth_code", authCode);
                    ULog.i("AlipayAuthHelper", "startAlipayAuth auth success");
                    JsSdkBridge.getInstance().sendEvent("EVT_Global_AlipayAuthResult", callBackJson);
                }
            } else {
                ULog.i("AlipayAuthHelper", "auth fail: code: " + resultCode + ", msg: " + resultMessage);
                callBackJson.put("auth_success", "0");
                callBackJson.put("code", "auth_exception_-1001");
                // For example, resultCode 123 with message "x" gives error_msg "auth fail: code:
                // 123, msg: x".
                callBackJson.put("error_msg", "auth fail: code: " + resultCode + ", msg: " + resultMessage);
                JsSdkBridge.getInstance().sendEvent("EVT_Global_AlipayAuthResult", callBackJson);
            }
        }catch (Exception e){
            // A fresh JSON object is built so that no partly filled one is sent. If this fallback
            // also hits a JSONException, it is swallowed and no event is sent.
            try {
                JSONObject callBackJson = new JSONObject();
                callBackJson.put("auth_success", "0");
                callBackJson.put("code", "auth_exception_-1000");
                callBackJson.put("error_msg", e.toString());
                JsSdkBridge.getInstance().sendEvent("EVT_Global_AlipayAuthResult", callBackJson);
            }catch (JSONException jsonException){
            }
        }
    }

}
