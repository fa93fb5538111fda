package com.alrivik.feature.readingcenter;

/**
 * Passes every notification type and payload to DorriTiaController without filtering.
 */
public final class DorriTiaControllerBridge implements notification.NotificationReceiver {
    @Override
    public final void onNotify(int type, Object data) {
        DorriTiaController.handleAccountInfoChanged(type, data);
    }
}
