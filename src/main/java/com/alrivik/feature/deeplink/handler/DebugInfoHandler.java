/*
 * Opens the debug info page when the link's module is debug_info_page, and reports every link as
 * handled whatever its module.
 */
package com.alrivik.feature.deeplink.handler;

import com.ucweb.common.util.msg.MessageDef;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

public class DebugInfoHandler implements DeepLinkHandler {

    @Override
    public boolean handle(DeepLink deepLink) {
        if ("debug_info_page".equals(deepLink.getModule())) {
            messaging.MessageCenter.getInstance().sendEmptyMessage(MessageDef.MSG_OPEN_DEBUG_INFO_PAGE);
        }
        return true;
    }
}
