package com.alrivik.feature.study.shareexport;

import com.ucweb.common.util.msg.MessageDef;

import message.MessageBus;

/** The paper folder page has opened: the share export window behind it goes back. */
public final class OpenPaperDirRunnable implements Runnable {

    @Override
    public void run() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_CAMERA_SHAREEXPORT_WINDOW_GOBACK);
    }
}
