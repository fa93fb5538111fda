package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JsSdkBridge;
import com.alrivik.feature.account.AccountStateJson;
import com.alrivik.feature.personal.login.TaoBaoTinyAppLoginObserver;

import org.json.JSONException;

/**
 * Hears one login flow for the page that opened it: a login tells the pages the new account state
 * (UCEVT_Global_AccountStateChange); when the flow ends the observer removes itself.
 */
final class AccountLoginObserver implements TaoBaoTinyAppLoginObserver {
    private final JSApiAccountHandler handler;

    AccountLoginObserver(JSApiAccountHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onLoginSuccess(String username, boolean isNewUser) {
        try {
            JsSdkBridge.getInstance().dispatchEvent("UCEVT_Global_AccountStateChange", AccountStateJson.buildLoginState("", false));
        } catch (JSONException ignore) {
        }
    }

    @Override
    public void onLoginComplete() {
        JSApiAccountHandler.unregisterLoginListener(handler);
    }
}
