/*
 * Decides whether an account may continue based on whether it has a bound mobile number. A bound
 * account reports true at once. Otherwise the mobile bind window is requested with an
 * AccountDefine for the Quark AI popup source plus the string "2". A LoginCallbackListener
 * wrapping the same callback is then registered with LoginManager, so the answer comes later.
 */
package com.alrivik.feature.quarkai;

import android.webkit.ValueCallback;

import com.alrivik.business.stat.ut.AccountDefine;
import com.ucweb.common.util.msg.MessageDef;

import login.LoginManager;

import java.util.ArrayList;

import message.MessageBus;
import account.AccountInfo;

public final class LoginCheckCallback implements ValueCallback<AccountInfo> {

    public final ValueCallback callback;

    public LoginCheckCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(AccountInfo accountInfo) {
        boolean isMobileBound = accountInfo.isMobileBound();
        ValueCallback valueCallback = this.callback;
        if (!isMobileBound) {
            ArrayList<Object> arrayList = new ArrayList<>();
            arrayList.add(new AccountDefine(AccountDefine.Style.POPUP, AccountDefine.CallMethod.JS, AccountDefine.LoginSource.QUARK_AI, AccountDefine.BindSource.QUARK_AI));
            arrayList.add("2");
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_MOBILE_BIND_WINDOW, 0, 0, arrayList);
            LoginManager.getInstance().addCallback(new LoginCallbackListener(valueCallback));
            // Returning here leaves the callback unanswered until the registered listener is
            // notified.
            return;
        }
        valueCallback.onReceiveValue(Boolean.TRUE);
    }
}
