/*
 * Starts a WeChat-item document conversion by handing the task ID to the member check, with a
 * MessageSendRunnable that posts the params; the result callback does nothing.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.feature.cameraasset.docconversion.DocConversionParams;

import callback.NoOpCallback;

public final class ConvertWechatTaskRunnable implements Runnable{
    public final String taskId;
    public final DocConversionParams task;

    public ConvertWechatTaskRunnable(String taskId,DocConversionParams task) {
        this.taskId =  taskId;
        this.task = task;
    }

    @Override
    public final void run() {
        DocConversionDeepLinkHandler.convertWithMemberCheck(taskId, new MessageSendRunnable(task), new NoOpCallback());
    }
}
