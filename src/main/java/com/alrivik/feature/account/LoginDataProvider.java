/*
 * Bridges a UccDataProvider token request to AccountManager.fetchThirdPartyToken for the
 * ThirdParyBean fixed at construction. It reports each outcome twice: first to the caller's
 * MemberCallback, then to the LoginListener given at construction.
 */
package com.alrivik.feature.account;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.ali.user.open.core.callback.MemberCallback;
import com.ali.user.open.ucc.UccDataProvider;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.ucweb.login.LoginListener;

public class LoginDataProvider<T extends ThirdParyBean, V extends LoginListener> implements UccDataProvider {
    private final T bean;
    private final V loginCallback;

    public LoginDataProvider(@NonNull T t, @NonNull V v) {
        this.bean = t;
        this.loginCallback = v;
    }

    @Override
    public void getUserToken(String s, MemberCallback<String> memberCallback) {
        AccountManager accountManager = AccountManager.getInstance();
        ValueCallback<String> tokenCallback = new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String token) {
                boolean isEmpty = TextUtils.isEmpty(token);
                V v = LoginDataProvider.this.loginCallback;
                // Null and empty tokens both count as failure, with code -1 and a fixed message
                // sent to both listeners.
                if (!isEmpty) {
                    memberCallback.onSuccess(token);
                    v.onGetUserTokenSuccess(token);
                    return;
                }
                String errorMessage = "quark_fetch_token_error";
                memberCallback.onFailure(-1, errorMessage);
                v.onGetUserTokenFailure(-1, errorMessage);
            }
        };
        accountManager.fetchThirdPartyToken(bean, tokenCallback);
    }
}
