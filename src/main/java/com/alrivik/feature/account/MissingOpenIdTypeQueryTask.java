/*
 * Queries the account server, synchronously on whichever thread runs the task, with the current
 * service ticket and the configured id type. The callback receives the server's
 * missing_open_id_type when the status is 20000 and that value is non-empty. In every other
 * handled case it receives an empty string, including a missing data object or unparsable JSON.
 */
package com.alrivik.feature.account;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.account.service.account.net.UCAccountResponse;
import com.uc.sdk.ulog.ULog;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import accountnet.AccountRequestClient;
import openid.OpenIdConfig;

public final class MissingOpenIdTypeQueryTask implements Runnable {
    public final AccountManager accountManager;
    public final ValueCallback callback;

    public MissingOpenIdTypeQueryTask(AccountManager manager, ValueCallback valueCallback) {
        this.accountManager = manager;
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        String idType;
        AccountManager manager = this.accountManager;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("method", "account.queryMissingOpenIdType");
        params.put("v", "1.2");
        params.put("service_ticket", manager.getServiceTicket());
        params.put("id_type", OpenIdConfig.getInstance().getIdType());
        UCAccountResponse response = AccountRequestClient.request(params);
        response.getContentStatus();
        ULog.i("AccountManager", "queryMissingOpenIdType: " + response.getContentStatus());
        if (response.getContentStatus() == 20000) {
            try {
                // optJSONObject yields null for an absent or non-object data field, and the else
                // branch below handles that case.
                JSONObject data = new JSONObject(response.jsonContent).optJSONObject("data");
                if (data != null) {
                    // optString gives an empty string for a missing key, which the emptiness check
                    // turns into the same empty answer.
                    idType = data.optString("missing_open_id_type");
                    ULog.i("AccountManager", "query openIdType: " + idType);
                    if (!TextUtils.isEmpty(idType)) {
                        this.callback.onReceiveValue(idType);
                    } else {
                        this.callback.onReceiveValue("");
                    }
                } else {
                    this.callback.onReceiveValue("");
                }
            } catch (JSONException e) {
                this.callback.onReceiveValue("");
            }
        } else {
            this.callback.onReceiveValue("");
        }
    }
}
