package com.alrivik.feature.account;

import com.uc.base.account.service.account.net.UCAccountResponse;
import com.uc.sdk.ulog.ULog;

import java.util.TreeMap;

import accountnet.AccountRequestClient;

/**
 * Sends a prepared account request (the logout of a replaced session) off the calling thread; the
 * answer is only logged.
 */
final class BookInfoTask implements Runnable {
    private final TreeMap<String, String> params;

    BookInfoTask(TreeMap<String, String> params) {
        this.params = params;
    }

    @Override
    public void run() {
        UCAccountResponse response = AccountRequestClient.request(params);
        ULog.i("Account.UCLogin", "logoutRequest status=" + response.getContentStatus());
    }
}
