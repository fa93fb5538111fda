/*
 * Sends cas.checkSameAccount with the current service ticket and the given code, then reduces the
 * reply to a string for the callback: "1" when same_account is true, "0" when it is false or the
 * status is 55003, and "-1" when no answer can be read.
 */
package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;

import java.util.TreeMap;

import org.json.JSONObject;

import accountnet.AccountRequestClient;

public final class SameAccountCheckTask implements Runnable {
    public final AccountManager accountManager;
    public final String code;
    public final ValueCallback callback;

    public SameAccountCheckTask(AccountManager manager, String code, ValueCallback callback) {
        this.accountManager = manager;
        this.code = code;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String s;
        String string = this.code;
        AccountManager manager = this.accountManager;
        // Stays "-1" on an empty reply, a parse error, a missing same_account flag or a
        // RuntimeException from the request.
        s = "-1";
        try {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("method", "cas.checkSameAccount");
            params.put("service_ticket", manager.getServiceTicket());
            params.put("code", string);
            String content = AccountRequestClient.request(params).jsonContent;
            if (content != null && !content.isEmpty()) {
                try {
                    JSONObject json = new JSONObject(content);
                    int status = json.optInt("status", -1);
                    // Status 55003 maps straight to "0" without reading data.
                    if (status == 55003) {
                        s = "0";
                    } else {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null && data.has("same_account")) {
                            s = data.getBoolean("same_account") ? "1" : "0";
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (RuntimeException e) {
            ULog.e("AccountManager", "verifyAccountResult failed", e);
        }
        // Reached on every path the catches cover, so the callback gets one answer; it must be
        // non-null.
        this.callback.onReceiveValue(s);
    }
}
