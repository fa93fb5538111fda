/*
 * Handles a login deep link by decoding its extra as URL-encoded JSON. It shows the login window
 * to a signed-out user and the phone-binding window to a signed-in one. Both windows get an
 * AccountDefine for a popup opened by deep link, tagged with the entry from the JSON.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.msg.MessageDef;
import app.request.AdRequestParams;
import app.request.RequestMatcher;
import messagebus.MessageBus;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class AccountLoginHandler implements RequestMatcher {

    private void showLoginOrBind(JSONObject params) {
        String entry = params.optString("entry");
        // An absent or empty entry falls back to "others", so the login and bind sources never
        // carry an empty tag.
        if (TextUtils.isEmpty(entry)) {
            entry = "others";
        }
        final AccountDefine.LoginSource loginSource = new AccountDefine.LoginSource(entry);
        final AccountDefine.BindSource bindSource = new AccountDefine.BindSource(entry);
        final AccountDefine accountDefine = new AccountDefine(AccountDefine.Style.POPUP, AccountDefine.CallMethod.DEEPLINK, loginSource, bindSource);

        ArrayList paramsList = new ArrayList<>();
        // The login message's list starts with Boolean.FALSE ahead of the account define and "2".
        // The bind message's list holds only those last two, so the two receivers read different
        // positions.
        if (!AccountManager.getInstance().isLoggedIn()) {
            paramsList.add(Boolean.FALSE);
            paramsList.add(accountDefine);
            paramsList.add("2");
            MessageBus.getInstance().send(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, paramsList);
        } else {
            paramsList.add(accountDefine);
            paramsList.add("2");
            MessageBus.getInstance().send(MessageDef.MSG_SHOW_MOBILE_BIND_WINDOW, 0, 0, paramsList);
        }
    }

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        String value = "";
        // Null params or a null extra leave value empty, which gives an empty JSON object and the
        // "others" entry. A decoding or JSON failure is swallowed and no window opens, yet true is
        // still returned.
        try {
            if ((adRequestParams != null) && (adRequestParams.getExtra() != null)){
                value = URLDecoder.decode(adRequestParams.getExtra(), "UTF-8");
            }
            JSONObject jsonObject = TextUtils.isEmpty(value) ? new JSONObject() : new JSONObject(value);
            showLoginOrBind(jsonObject);
        } catch (Exception ignored) {
        }
        return true;
    }

}
