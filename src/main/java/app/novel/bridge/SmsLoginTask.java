/*
 * Runnable that sends an SMS code to the account service for authentication. It builds a request
 * from the account manager's service ticket and the code, then sends it with AccountRequestClient.
 * The response is turned into an AuthSmsCodeResult, which carries either a security token or an
 * error message. That result is posted to the UI thread for the callback, so run is meant to
 * execute off the UI thread.
 */
package app.novel.bridge;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import accountnet.AccountRequestClient;
import auth.sms.AuthSmsCodeResult;
import com.uc.base.account.service.account.net.UCAccountResponse;
import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * {@code SmsLoginTask} 是一个使用短信验证码进行账号认证的可执行任务类。
 * <p>
 * 该类包含短信验证码以及一个用于接收结果回调的接口。
 */
public final class SmsLoginTask implements Runnable {
    public final String smsCode;
    public final ValueCallback callback;

    /**
     * 构造函数：初始化短信认证任务。
     *
     * @param smsCode  短信验证码
     * @param callback 结果回调接口
     */
    public SmsLoginTask(String smsCode, ValueCallback callback) {
        this.smsCode = smsCode;
        this.callback = callback;
    }

    /**
     * 执行短信认证流程的核心方法。
     * <p>
     * 向服务器发送请求验证短信验证码，处理返回结果并进行回调。
     */
    @Override
    public final void run() {
        // TreeMap keeps the parameters in key order, so AccountRequestClient receives method,
        // service_ticket and sms_code sorted by key.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("method", "account.authenticateWithSmsCode");
        params.put("service_ticket", AccountManager.getInstance().getServiceTicket());
        params.put("sms_code", smsCode);

        UCAccountResponse response = AccountRequestClient.send(params);
        // Only a content status of exactly 20000 leads to parsing the body; any other status
        // reports the server's content message as the error.
        if (response.getContentStatus() == 20000) {
            AuthSmsCodeResult resultObj = new AuthSmsCodeResult();
            try {
                // optJSONObject and optString return null and an empty string when a key is
                // missing. So {"data":{"security_token":"t1"}} succeeds with token t1, {"data":{}}
                // fails with the securityToken message, and a body without data fails with the
                // data message.
                JSONObject data = new JSONObject(response.jsonContent).optJSONObject("data");
                if (data != null) {
                    String securityToken = data.optString("security_token");
                    if (!TextUtils.isEmpty(securityToken)) {
                        resultObj.setSuccess(true);
                        resultObj.setSecurityToken(securityToken);
                    } else {
                        resultObj.setSuccess(false);
                        resultObj.setErrMsg("securityToken为空");
                    }
                } else {
                    resultObj.setSuccess(false);
                    resultObj.setErrMsg("data为空");
                }
            } catch (Exception ignored) {
                // 忽略异常
            }
            // Both branches hand the result to the UI thread, so the callback never runs on the
            // thread that sent the request.
            ThreadManager.runOnUiThread(new ResultDispatchTask(callback, resultObj));
        } else {
            AuthSmsCodeResult resultObj = new AuthSmsCodeResult();
            resultObj.setSuccess(false);
            resultObj.setErrMsg(response.getContentMessage());
            ThreadManager.runOnUiThread(new CallbackRunnable(callback, resultObj));
        }
    }
}
