package com.alrivik.feature.video.web.remote.bridge;

import android.content.Context;

import com.uc.base.jssdk.JsSdkBridge;

/**
 * Passes the player's remote-control events on to the web pages, as JS events, once attached.
 */
public final class WebRemoteBridge implements RemoteControlBridge.Receiver {

    private static final WebRemoteBridge INSTANCE = new WebRemoteBridge();

    private Context appContext;

    private WebRemoteBridge() {
    }

    public static WebRemoteBridge getInstance() {
        return INSTANCE;
    }

    /** Starts passing events on; attaching again changes nothing. */
    public synchronized void attach(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
            RemoteControlBridge.register(this);
        }
    }

    public synchronized void detach() {
        RemoteControlBridge.unregister(this);
        appContext = null;
    }

    public boolean isAttached() {
        return appContext != null;
    }

    @Override
    public void onRemoteEvent(RemoteControlEvents.Event event) {
        JsSdkBridge.getInstance().dispatchEvent(event.name, event.data);
    }
}
