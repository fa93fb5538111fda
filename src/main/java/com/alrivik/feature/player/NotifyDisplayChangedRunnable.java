/*
 * Posts the float-mode display-changed notification with no payload, then calls the manager's own
 * onFloatModeDisplayChanged, so listeners of the notification are reached before the manager
 * handles the change itself.
 */
package com.alrivik.feature.player;

import com.ucweb.common.util.msg.NotificationDef;

import messaging.NotificationCenter;

public final class NotifyDisplayChangedRunnable implements Runnable {

    public final VideoFloatingWindowManager manager;

    public NotifyDisplayChangedRunnable(VideoFloatingWindowManager videoFloatingWindowManager) {
        this.manager = videoFloatingWindowManager;
    }

    @Override
    public final void run() {
        NotificationCenter.getInstance().post(
                NotificationDef.N_CLOUD_FLOAT_MODE_DISPLAY_CHANGED,
                null
        );
        manager.onFloatModeDisplayChanged();
    }
}
