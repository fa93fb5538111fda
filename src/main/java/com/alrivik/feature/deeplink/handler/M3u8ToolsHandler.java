package com.alrivik.feature.deeplink.handler;

import com.ucweb.common.util.msg.MessageDef;
import messaging.MessageBus;
import app.request.AdRequestParams;
import app.request.RequestMatcher;

/**
 * 打开m3u8转mp4页面 (M3U8ManagerController's page of the cached m3u8 videos to convert)
 */
public class M3u8ToolsHandler implements RequestMatcher {

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_SHOW_M3U8_TOOLS_WINDOW);
        return true;
    }
}
