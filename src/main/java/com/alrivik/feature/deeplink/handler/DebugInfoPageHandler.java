/*
 * Posts a message to open the debug info page when the request title equals "debug_info_page". Any
 * other title sends nothing but still reports a match.
 */
package com.alrivik.feature.deeplink.handler;

import com.ucweb.common.util.msg.MessageDef;
import messaging.MessageBus;
import app.request.AdRequestParams;
import app.request.RequestMatcher;

public class DebugInfoPageHandler implements RequestMatcher {

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        if ("debug_info_page".equals(adRequestParams.getTitle())) {
            MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_OPEN_DEBUG_INFO_PAGE);
        }
        return true;
    }
}
