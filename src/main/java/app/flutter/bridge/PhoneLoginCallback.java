/*
 * Handles the JSON reply from AccountManager.getPhoneToken. It writes a success flag into params
 * and logs in with the phone token when one is present. It then answers the Flutter result by
 * posting a task through ThreadManager.
 */
package app.flutter.bridge;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import org.json.JSONObject;

public final class PhoneLoginCallback implements ValueCallback {


  public final Map params;
  public final MethodChannel.Result result;

  public PhoneLoginCallback(Map map, MethodChannel.Result result) {
    this.params = map;
    this.result = result;
  }

  @Override
  public final void onReceiveValue(Object obj) {
    JSONObject json = (JSONObject) obj;
    Map params = this.params;
    // A null JSON value counts as a failure and gives success 0.
    if (json != null) {
        String resultText = json.optString("result");
        if ("success".equals(resultText)) {
            String text = json.optString("phone_token");
            // An empty phone_token still reports success 1, but the login call is skipped.
            if (!TextUtils.isEmpty(text)) {
                AccountManager.getInstance().loginWithMobileAuthDefault(text);
            }
            params.put("success", "1");
        } else if ("fail".equals(resultText)) {
            String errorMessage = json.optString("errMsg");
            params.put("success", "0");
            params.put("errMsg", errorMessage);
            // Shows a fixed failure toast; the errMsg value is only sent back in params.
            ToastManager.getInstance().showToast("\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u5c1d\u8bd5\u5176\u4ed6\u767b\u5f55\u65b9\u5f0f", 0);
        }
    } else {
        params.put("success", "0");
    }
    MethodChannel.Result result = this.result;
    // The reply is posted with ThreadManager.post(2, ...), as QueryHistoryTimeTask also does,
    // instead of being sent on the current thread.
    ThreadManager.post(2, () -> {
        result.success(params);
    });
  }
}
