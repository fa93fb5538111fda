/*
 * Gates a callback on login state: a logged-in account answers true at once, otherwise a
 * mobile-bind popup message is sent and login is started with the callback wrapped for later.
 */
package com.alrivik.feature.quarkai;

import android.webkit.ValueCallback;

import com.alrivik.business.stat.ut.AccountDefine;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;
import java.util.List;

import account.AccountInfo;
import message.MessageCenter;
import login.AccountLoginHelper;

public final class AuthCheckCallback implements ValueCallback {
    public final ValueCallback callback;

    public AuthCheckCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Object object) {
        // The value must be an AccountInfo; anything else throws ClassCastException, and null
        // fails on the next line.
        AccountInfo info = (AccountInfo) object;
        if (!info.isLoggedIn()) {
            List<Object> list = new ArrayList<>();
            list.add(new AccountDefine(AccountDefine.Style.POPUP, AccountDefine.CallMethod.JS,
                    AccountDefine.EntryInfo.QUARK_AI, AccountDefine.SourceInfo.QUARK_AI));
            list.add("2");
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_MOBILE_BIND_WINDOW, 0, 0, list);
            // On this path the callback is not called here; it only reaches the login helper
            // inside the wrapper.
            AccountLoginHelper.getInstance().login(new QuarkAiAuthDialogHelper.AuthCallbackWrapper(callback));
        } else {
            callback.onReceiveValue(true);
        }
    }
}
