/*
 * Reacts to a back-click signal by broadcasting the go-back message for the share-export window.
 * It then posts a CropQuad task for the handler to thread 2.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

import messaging.MessageBus;

import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

public final class BackClickListener implements Observer {
    public final AbsShareExportHandler handler;

    public BackClickListener(AbsShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object obj) {
        AbsShareExportHandler handler = this.handler;
        handler.getClass();
        MessageBus.getInstance().sendMessage(MessageDef.MSG_CAMERA_SHAREEXPORT_WINDOW_GOBACK);
        ThreadManager.post(2, new CropQuad(handler));
    }
}
