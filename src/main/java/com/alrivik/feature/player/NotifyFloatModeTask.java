/*
 * Broadcasts N_CLOUD_FLOAT_MODE_DISPLAY_CHANGED with no payload through NotificationCenter. It
 * then tells the given manager that the float mode display changed, so other observers hear of it
 * first.
 */
package com.alrivik.feature.player;

import com.ucweb.common.util.msg.NotificationDef;

import messaging.NotificationCenter;

public final class NotifyFloatModeTask implements Runnable {
    public final VideoFloatingWindowManager player;

    public NotifyFloatModeTask(VideoFloatingWindowManager cloudPlayerController) {
        this.player = cloudPlayerController;
    }

    @Override
    public final void run() {
        NotificationCenter.getInstance().send(NotificationDef.N_CLOUD_FLOAT_MODE_DISPLAY_CHANGED, null);
        player.onFloatModeDisplayChanged();
    }
}
