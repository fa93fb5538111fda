package com.alrivik.feature.deeplink.handler;

import com.ucweb.common.util.msg.MessageDef;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;
import message.MessageCenter;

/**
 * native / p3d / open: opens the 3D photo (P3D) game window, handing it the link with its
 * parameters.
 */
public class P3dOpenHandler implements DeepLinkHandler {

    @Override
    public boolean handle(DeepLink deepLink) {
        if (deepLink == null) {
            return false;
        }
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_P3D_GAME_WINDOW, 0, 0, deepLink);
        return true;
    }
}
