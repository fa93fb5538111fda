/*
 * Ignores both login success and login failure, so passing this listener to a login call discards
 * the outcome entirely.
 */
package com.alrivik.feature.account;

import com.uc.base.account.service.account.login.LoginListener;
import com.uc.base.account.service.account.net.UCAccountResponse;

class EmptyLoginListener implements LoginListener {
    @Override
    public void onLoginSuccess(UCAccountResponse response) {

    }

    @Override
    public void onLoginFailed(UCAccountResponse response, String securityParameter, String msc, String extraTag, String errorCode) {

    }
}
