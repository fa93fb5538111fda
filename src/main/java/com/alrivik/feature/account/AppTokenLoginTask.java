/*
 * Logs in with an app token. run sends cas.loginWithServiceTicket; on a success status it parses
 * the returned JSON into a LoginResult, commits it, and then reads the service ticket back from
 * the AccountManager. A non-empty ticket starts a ticket refresh. When that refresh reports back,
 * TicketRefreshedCallback sets the new-register flag, shows the success toast and broadcasts
 * ACCOUNT_LOGIN_SUCCESS. Every failure path broadcasts ACCOUNT_LOGIN_FAIL with the response and
 * the LOGIN_QUARK channel.
 */
package com.alrivik.feature.account;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.account.service.account.login.LoginResult;
import com.uc.base.account.service.account.net.UCAccountResponse;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.NotificationDef;

import logging.Logger2;
import messaging.NotificationCenter;
import accountnet.AccountRequestClient;

import java.util.ArrayList;
import java.util.TreeMap;
import com.bririlin.browser.R;

class AppTokenLoginTask implements Runnable {
    /**
     * Receives Boolean.TRUE when a ticket refresh was started and Boolean.FALSE otherwise; may be
     * null.
     */
    final ValueCallback callback;
    final AccountManager accountManager;
    final String appToken;

    AppTokenLoginTask(AccountManager manager, String appToken, AccountDefine.LoginChannel channel, ValueCallback callback) {
        this.accountManager = manager;
        this.appToken = appToken;
        this.callback = callback;
    }

    @Override
    public void run() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("method", "cas.loginWithServiceTicket");
        params.put("app_token", appToken);
        ULog.i("AccountManager", "loginWithAppToken");
        UCAccountResponse accountInfo = AccountRequestClient.request(params);

        // Both 20000 and 20003 count as success here; TicketRefreshedCallback tells the two apart
        // later.
        if (accountInfo.getContentStatus() == 20000 || accountInfo.getContentStatus() == 20003) {
            if (!TextUtils.isEmpty(accountInfo.jsonContent)) {
                LoginResult accountResult = LoginResult.parse(accountInfo.jsonContent);
                // The ticket is read only after commit. An empty result is then handled as a
                // failed login even though the status was a success.
                accountResult.commit();
                String serviceTicket = accountManager.getServiceTicket();
                Logger2.recordServiceTicket(serviceTicket);
                if (!TextUtils.isEmpty(serviceTicket)) {
                    accountManager.refreshServiceTicket(new TicketRefreshedCallback(this, accountInfo), true);
                    // The callback gets TRUE once the refresh is requested. The success broadcast
                    // comes later from TicketRefreshedCallback.
                    if (callback != null) {
                        callback.onReceiveValue(Boolean.TRUE);
                    }
                } else {
                    if (callback != null) {
                        callback.onReceiveValue(Boolean.FALSE);
                    }

                    ArrayList<Object> arrayList = new ArrayList<>();
                    arrayList.add(accountInfo);
                    arrayList.add(AccountDefine.LoginChannel.LOGIN_QUARK);
                    // The failure payload is a two-item list: the response first, then the login
                    // channel.
                    NotificationCenter.getInstance().sendNotification(NotificationDef.ACCOUNT_LOGIN_FAIL, 0, 0, arrayList);
                }
            } else {
                if (callback != null) {
                    callback.onReceiveValue(Boolean.FALSE);
                }

                ArrayList<Object> arrayList = new ArrayList<>();
                arrayList.add(accountInfo);
                arrayList.add(AccountDefine.LoginChannel.LOGIN_QUARK);
                NotificationCenter.getInstance().sendNotification(NotificationDef.ACCOUNT_LOGIN_FAIL, 0, 0, arrayList);
            }
        } else {
            // The toast appears only when the server sent error text. The broadcast and the FALSE
            // callback happen regardless, in that order, which is the reverse of the branches
            // above.
            String inputErrorTips = accountInfo.getInputErrorTips();
            if (!TextUtils.isEmpty(inputErrorTips)) {
                ToastManager.getInstance().showToast(inputErrorTips, 0);
            }

            ArrayList<Object> arrayList = new ArrayList<>();
            arrayList.add(accountInfo);
            arrayList.add(AccountDefine.LoginChannel.LOGIN_QUARK);
            NotificationCenter.getInstance().sendNotification(NotificationDef.ACCOUNT_LOGIN_FAIL, 0, 0, arrayList);
            if (callback != null) {
                callback.onReceiveValue(Boolean.FALSE);
            }
        }
    }

    /**
     * Runs when the ticket refresh reports back; the string it receives is ignored and only the
     * captured response status is read.
     */
    static final class TicketRefreshedCallback implements ValueCallback<String> {
        final AppTokenLoginTask outer;
        final UCAccountResponse response;

        TicketRefreshedCallback(AppTokenLoginTask outer, UCAccountResponse response) {
            this.outer = outer;
            this.response = response;
        }

        @Override
        public void onReceiveValue(String value) {
            UCAccountResponse ucAccountResponse = this.response;
            // Status 20000 sets the new-register flag to false and 20003 sets it to true; any
            // other status leaves it as it was.
            if (20000 == ucAccountResponse.getContentStatus()) {
                AccountManager.setNewRegister(this.outer.accountManager, false);
            } else if (20003 == ucAccountResponse.getContentStatus()) {
                AccountManager.setNewRegister(this.outer.accountManager, true);
            }

            ToastManager.getInstance().showToast(R.string.login_success, 0);
            NotificationCenter.getInstance().sendNotification(NotificationDef.ACCOUNT_LOGIN_SUCCESS, 0, 0, AccountDefine.LoginChannel.LOGIN_QUARK);
        }
    }
}
