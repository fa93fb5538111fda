/*
 * Handles the phone-token result as a JSONObject: on success it logs in with the token, otherwise
 * it may show a failure toast.
 */
package account.login;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.ui.toast.ToastManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录结果回调
 */
public final class LoginResultCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        // obj must be a JSONObject; anything else throws ClassCastException.
        JSONObject jsonObject = (JSONObject) obj;
        if ("success".equals(jsonObject.optString("result"))) {
            String phoneToken = jsonObject.optString("phone_token");
            if (!TextUtils.isEmpty(phoneToken)) {
                AccountManager.getInstance().loginWithMobileAuthDefault(phoneToken);
                return;
            }
            // A success with an empty phone_token ends silently.
            return;
        }
        String errMsg = jsonObject.optString("errMsg");
        if (TextUtils.isEmpty(errMsg)) {
            return;
        }
        try {
            // errMsg is itself JSON text; the toast shows only when its msg is non-empty, and a
            // parse failure is ignored.
            if (!TextUtils.isEmpty(new JSONObject(errMsg).optString("msg"))) {
                ToastManager.getInstance().showToast("登录失败", 0);
            }
        } catch (JSONException e) {
        }
    }
}
