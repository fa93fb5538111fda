/*
 * Builds a TreeMap, so parameters are ordered by key, holding the method name, the service ticket
 * from AccountManager and the SMS code. The map goes through AccountApi.request, whose response is
 * returned directly, so run waits for the server before deciding. Success needs a non-empty
 * security_token inside the data object of the response JSON. A missing data object or an empty
 * token sets success false with a message, and every path ends by posting the result to the UI
 * thread.
 */
package app.feature;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.account.service.account.net.UCAccountResponse;
import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.TreeMap;

import org.json.JSONObject;

import accountnet.AccountApi;
import app.auth.AuthSmsCodeResult;

/**
 * Checks an SMS code against the current account service ticket and posts an AuthSmsCodeResult
 * back through ThreadManager.runOnUiThread.
 */
public final class SmsAuthTask implements Runnable
{
    public final ValueCallback callback;
    public final String sms;

    public SmsAuthTask(String str, ValueCallback valueCallback) {
        sms = str;
        callback = valueCallback;
    }

    @Override
    public final void run() {
        String str = sms;
        ValueCallback valueCallback = callback;
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("method", "account.authenticateWithSmsCode");
        treeMap.put("service_ticket", AccountManager.L().j());
        treeMap.put("sms_code", str);
        UCAccountResponse request = AccountApi.request(treeMap);
        // Only status 20000 has its body parsed; any other status reports failure using the
        // server's content message.
        if (request.getContentStatus() == 20000) {
            AuthSmsCodeResult authSmsCodeResult = new AuthSmsCodeResult();
            // If parsing throws, the result is still posted, but this code has set neither success
            // nor a message on it.
            try {
                JSONObject optJSONObject = new JSONObject(request.jsonContent).optJSONObject("data");
                if (optJSONObject != null) {
                    String securityToken = optJSONObject.optString("security_token");
                    if (!TextUtils.isEmpty(securityToken)) {
                        authSmsCodeResult.setSuccess(true);
                        authSmsCodeResult.setSecurityToken(securityToken);
                    } else {
                        authSmsCodeResult.setSuccess(false);
                        authSmsCodeResult.setErrMsg("securityToken为空");
                    }
                } else {
                    authSmsCodeResult.setSuccess(false);
                    authSmsCodeResult.setErrMsg("data为空");
                }
            } catch (Exception e) {
                /* ignore */
            }
            ThreadManager.runOnUiThread(new ReceiveValueRunnable(valueCallback, authSmsCodeResult));
            return;
        }
        AuthSmsCodeResult authSmsCodeResult2 = new AuthSmsCodeResult();
        authSmsCodeResult2.setSuccess(false);
        authSmsCodeResult2.setErrMsg(request.getContentMessage());
        ThreadManager.runOnUiThread(new ReceiveValueTask(valueCallback, authSmsCodeResult2));
    }
}
