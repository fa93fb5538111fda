package com.alrivik.feature.deeplink.handler;

import com.alrivik.feature.cameraasset.docconversion.DocConversionParams;

public final class MessageSendRunnable implements Runnable {

    public final DocConversionParams task;

    public MessageSendRunnable(DocConversionParams task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Posts the task unchanged; ConvertCommonTaskRunnable passes this to
        // convertWithMemberCheck as the action.
        messaging.MessageCenter.getInstance().sendMessage(msgcodes.MessageCodes.MSG_DOC_CONVERSION,  0, 0, task);
    }
}
