/*
 * Runnable that sends caller-built logout parameters through AccountRequestClient and only logs
 * the outcome, reporting nothing back.
 */
package com.alrivik.feature.account;

import com.uc.base.account.service.account.net.UCAccountResponse;
import com.uc.sdk.ulog.ULog;
import accountnet.AccountRequestClient;

import java.util.TreeMap;

public final class LogoutTask implements Runnable {
    public final TreeMap params;

    public LogoutTask(TreeMap params) {
        this.params = params;
    }

    @Override
    public final void run() {
        TreeMap treeMap = this.params;
        UCAccountResponse uCAccountResponse = AccountRequestClient.request(treeMap);
        // Integer division counts statuses 20000 to 39999 as success; for example, 20000 gives 1,
        // while 19999 gives 0 and 40000 gives 2.
        if (uCAccountResponse.getContentStatus() / 20000 == 1) {
            ULog.i("Account.UCLogin", "logoutRequest success");
        } else {
            ULog.i("Account.UCLogin", "logoutRequest fail:resp=" + uCAccountResponse);
        }
    }
}
