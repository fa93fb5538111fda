/*
 * Sends the account.clearLoginHistoryByUtdid request synchronously on whichever thread runs the
 * task, then reports the outcome to the callback as Boolean.TRUE or Boolean.FALSE.
 */
package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import com.uc.base.account.service.account.net.UCAccountResponse;
import com.uc.sdk.ulog.ULog;

import java.util.TreeMap;

import accountnet.AccountRequestClient;

public final class ClearLoginHistoryTask implements Runnable {
    public final ValueCallback callback;

    public ClearLoginHistoryTask(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        ULog.i("AccountManager", "clearLoginHistoryByUtdid,start");
        // TreeMap keeps the request parameters in key order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("method", "account.clearLoginHistoryByUtdid");
        params.put("v", "1.2");
        UCAccountResponse response = AccountRequestClient.request(params);
        ULog.i("AccountManager", "clearLoginHistoryByUtdid: " + response.getContentStatus());
        // Only content status 20000 counts as success, and any other status gives FALSE; the
        // callback must be non-null because both branches call it.
        if (response.getContentStatus() == 20000) {
            ULog.i("AccountManager", "clearLoginHistoryByUtdid,true");
            this.callback.onReceiveValue(Boolean.TRUE);
        } else {
            ULog.i("AccountManager", "clearLoginHistoryByUtdid,false");
            this.callback.onReceiveValue(Boolean.FALSE);
        }
    }
}
