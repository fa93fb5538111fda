/*
 * One-shot login listener that turns the account login outcome into a Boolean for a ValueCallback
 * and then unregisters itself. Success delivers TRUE, while failure and cancellation both deliver
 * FALSE. Start, logout, account change and auth success are ignored and leave it registered.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint;

import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import account.AccountLoginHelper;
import account.LoginStateListener;

public class LoginStatusListener implements LoginStateListener {
    // Set by the hotfix framework when this class is patched.
    private static transient ISurgeon $surgeonFlag;
    final ValueCallback callback;

    @Override // account.LoginStateListener
    public void onAccountChanged() {
    }

    @Override // account.LoginStateListener
    public void onAuthSuccess() {
    }

    @Override // account.LoginStateListener
    public void onLoginStart() {
    }

    LoginStatusListener(DialogDismissTask dialogDismissTask, ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override // account.LoginStateListener
    public void onLoginSuccess() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // The callback is invoked before the listener removes itself. After the first success,
        // failure or cancel, later login events no longer reach it.
        this.callback.onReceiveValue(Boolean.TRUE);
        AccountLoginHelper.getInstance().removeLoginListener(this);
    }

    @Override // account.LoginStateListener
    public void onLoginFailed() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        // Failure and cancellation are not told apart; the callback sees the same FALSE for both.
        this.callback.onReceiveValue(Boolean.FALSE);
        AccountLoginHelper.getInstance().removeLoginListener(this);
    }

    @Override // account.LoginStateListener
    public void onLogout() {
    }

    @Override // account.LoginStateListener
    public void onLoginCancel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        this.callback.onReceiveValue(Boolean.FALSE);
        AccountLoginHelper.getInstance().removeLoginListener(this);
    }
}
