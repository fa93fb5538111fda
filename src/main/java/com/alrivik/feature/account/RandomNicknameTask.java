/*
 * Fetches a random nickname from the account server and passes it to a ValueCallback. run() checks
 * connectivity and sends one request. The callback gets the "nickname" field only when the
 * response status is 20000 and the JSON holds a "data" object. Every other path falls through to a
 * callback with an empty string.
 */
package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.account.service.account.net.UCAccountResponse;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.ui.toast.ToastManager;

import java.util.TreeMap;

import accountnet.AccountRequestClient;

public final class RandomNicknameTask implements Runnable {

    public final ValueCallback<String> callback;

    public RandomNicknameTask(ValueCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        boolean success = false;
        ULog.i("AccountManager", "queryRandomNickname,start");
        if (NetworkUtil.isConnected()) {
            // The method name and API version are the only parameters sent for this query.
            TreeMap<String, String> params = new TreeMap<>();
            params.put("method", "account.queryRandomNickname");
            params.put("v", "1.2");
            UCAccountResponse result = AccountRequestClient.request(params);
            ULog.i("AccountManager", "queryRandomNickname: " + result.getContentStatus());
            if (result.getContentStatus() == 20000) {
                ULog.i("AccountManager", "queryRandomNickname,true");
                success = true;
            } else {
                ULog.i("AccountManager", "queryRandomNickname,false");
            }

            if (success) {
                try {
                    // A parse failure or a missing "data" object drops to the empty-string reply
                    // below. A null nickname is passed on unchanged, and only the log line shows
                    // it as "".
                    JSONObject jsonObject = JSON.parseObject(result.jsonContent).getJSONObject("data");
                    if (jsonObject != null) {
                        String nickname = jsonObject.getString("nickname");
                        ULog.i("AccountManager", "queryRandomNickname nickname: " + (nickname == null ? "" : nickname));
                        this.callback.onReceiveValue(nickname);
                        return;
                    }
                } catch (Exception ignore) {
                }
            }
        } else {
            // When offline, only a toast is shown and no request is made; the callback still
            // receives "" below.
            ToastManager.getInstance().showToast("网络异常", 0);
        }

        this.callback.onReceiveValue("");
    }
}
