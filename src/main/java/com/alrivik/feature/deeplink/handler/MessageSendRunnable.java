/*
 * Posts the held DocConversionParams as a DOC_CONVERSION_IMPORT message when run; the conversion
 * runnables pass it to the member check as the action to run.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.feature.cameraasset.docconversion.DocConversionParams;

public final class MessageSendRunnable implements Runnable {

    public final DocConversionParams task;

    public MessageSendRunnable(DocConversionParams task) {
        this.task = task;
    }

    @Override
    public final void run() {
        messaging.MessageCenter.getInstance().sendMessage(app.notification.PageEventIds.DOC_CONVERSION_IMPORT,  0, 0, task);
    }
}
