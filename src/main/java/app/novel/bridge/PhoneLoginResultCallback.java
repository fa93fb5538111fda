/*
 * Translates a JSON result from a phone login step into entries of a caller-supplied map, keyed
 * "success" and, on failure, "errMsg". On "success" it logs in through AccountManager when a
 * phone_token is present and records "1"; on "fail" it records "0" and the error message and shows
 * a failure toast.
 */
package app.novel.bridge;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.ui.toast.ToastManager;

import java.util.Map;

import org.json.JSONObject;

public final class PhoneLoginResultCallback implements ValueCallback {
    /**
     * Supplied by the caller, who reads it after the callback fires; the reference is final, so
     * only its entries change.
     */
    public final Map result;

    public PhoneLoginResultCallback(Map map) {
        this.result = map;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        Map map = this.result;
        if (jSONObject != null) {
            String optString = jSONObject.optString("result");
            if ("success".equals(optString)) {
                String optString2 = jSONObject.optString("phone_token");
                if (!TextUtils.isEmpty(optString2)) {
                    AccountManager.getInstance().loginWithMobileAuthDefault(optString2);
                }
                // Recorded as "1" even when the token was empty and no login was attempted.
                map.put("success", "1");
            } else if ("fail".equals(optString)) {
                String optString3 = jSONObject.optString("errMsg");
                map.put("success", "0");
                map.put("errMsg", optString3);
                ToastManager.getInstance().showToast("登录失败，请尝试其他登录方式", 0);
            }
        } else {
            // A null JSON object counts as failure but, unlike "fail", sets no errMsg and shows no
            // toast.
            map.put("success", "0");
        }
    }
}
