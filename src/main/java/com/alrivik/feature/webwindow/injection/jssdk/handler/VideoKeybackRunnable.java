/*
 * Sends the video container key-back message synchronously with a one-element boolean array, then
 * sends the empty message that exits the cloud video player.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.ucweb.common.util.msg.MessageDef;

import message.MessageBus;

public final class VideoKeybackRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        boolean[] zArr = {false};
        MessageBus.getInstance().sendMessageSync(MessageDef.MSG_ON_VIDEO_CONTAINER_KEYBACK, -1, 0, zArr);
        MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_ON_EXIT_CLOUD_VIDEO_PLAYER);
    }
}
