/*
 * Receives the login result requested by TokenClickListener. When the result is true, it opens the
 * recharge page in a web window, with an enter_from value naming the current home tab.
 */
package com.talvovex.home;

import android.webkit.ValueCallback;

import com.bririlin.kmp_ai_studio.credit.ASCreditManager;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import urlutil.StringCrypto;
import messaging.MessageBus;

public final class TokenLoginCallback implements ValueCallback {
    public final TokenClickListener clickListener;

    public TokenLoginCallback(TokenClickListener tokenClickListener) {
        this.clickListener = tokenClickListener;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The cast assumes a Boolean; a null value passes the cast, and the check below treats it
        // like false, so nothing happens.
        Boolean isLoggedIn = (Boolean) obj;
        TokenClickListener listener = this.clickListener;
        listener.getClass();
        boolean isLoggedInTrue = Boolean.TRUE.equals(isLoggedIn);
        ASHomeTitleBar titleBar = listener.titleBar;
        if (isLoggedInTrue) {
            String category = "";
            if (ASHomeTitleBar.getCurrentCategory(titleBar) != null) {
                // These names differ from the stat page names: type 2 becomes home and type 3
                // becomes edit. A null category or an unknown type leaves enter_from empty; for
                // example, type 1 yields enter_from=create.
                switch (ASHomeTitleBar.getCurrentCategory(titleBar).getType()) {
                    case 0:
                        category = "muse";
                        break;
                    case 1:
                        category = "create";
                        break;
                    case 2:
                        category = "home";
                        break;
                    case 3:
                        category = "edit";
                        break;
                }
            }
            WebWindowParams params = new WebWindowParams();
            // The recharge URL with enter_from appended goes into tabId, and the params are sent
            // with LOAD_URL and both integer arguments set to 0.
            params.tabId = StringCrypto.appendParam(ASCreditManager.INSTANCE.getRechargeUrl(), "enter_from", category);
            params.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
            MessageBus.getInstance().sendMessageWithArgs(MessageDef.LOAD_URL, 0, 0, params);
        }
    }
}
