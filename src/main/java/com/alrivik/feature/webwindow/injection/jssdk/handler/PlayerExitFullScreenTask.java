package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.ucweb.common.util.msg.MessageDef;

import messenger.MessageCenter;

/**
 * Asks the web video player to leave full screen.
 */
public final class PlayerExitFullScreenTask implements Runnable {

    @Override
    public final void run() {
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_WEB_VIDEO_EXIT_FULL, 0, 0, null);
    }
}
