/*
 * Handles the JSON result of the phone token request: a "success" result with a non-empty
 * phone_token logs in through AccountManager, and other results may show a fixed failure toast.
 * The value must be a JSONObject.
 */
package account.login;

import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.ui.toast.ToastManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过手机鉴权服务，获取phone_token信息
 */
public final class PhoneTokenCallback implements ValueCallback {

    @Override
    public final void onReceiveValue(Object value) {
        JSONObject jsonObject = (JSONObject) value;
        if ("success".equals(jsonObject.optString("result"))) {
            String phoneToken = jsonObject.optString("phone_token");
            if (!TextUtils.isEmpty(phoneToken)) {
                AccountManager.getInstance().loginWithMobileAuthDefault(phoneToken);
            }
        } else {
            String error = jsonObject.optString("errMsg");
            if (!TextUtils.isEmpty(error)) {
                try {
                    // errMsg must itself be JSON with a non-empty "msg" for the toast to show:
                    // {"msg":"timeout"} shows it, while plain "timeout" throws JSONException and
                    // shows nothing.
                    error = new JSONObject(error).optString("msg");
                    if (!TextUtils.isEmpty(error)) {
                        ToastManager.getInstance().showToast("登录失败", Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    // ignore
                }
            }
        }
    }
}
