/*
 * On any change of the observed value, asks the message bus to open the share-export tag window.
 * The handler's view model is passed as the only argument.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

import messaging.MessageBus;

import com.ucweb.common.util.msg.MessageDef;

public final class BackupSubCardListener implements Observer {
    public final AbsShareExportHandler handler;

    public BackupSubCardListener(AbsShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object obj) {
        AbsShareExportHandler handler = this.handler;
        handler.getClass();
        MessageBus.getInstance().sendMessageWithArgs(MessageDef.MSG_CAMERA_OPEN_SHAREEXPORT_TAG_WINDOW, 0, 0, new Object[]{handler.mViewModel});
    }
}
