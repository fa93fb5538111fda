/*
 * Fans remote-control events out to receivers kept in one static copy-on-write list. Every
 * instance shares that list: register and unregister are static, while dispatch runs on an
 * instance.
 */
package com.alrivik.feature.video.web.remote.bridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the player's remote-control events to every registered receiver. */
public final class RemoteControlBridge {

    /** Gets the remote-control events. */
    public interface Receiver {
        void onRemoteEvent(RemoteControlEvents.Event event);
    }

    private static final List<Receiver> RECEIVERS = new CopyOnWriteArrayList<>();

    public static void register(Receiver receiver) {
        // Null receivers and repeats are skipped, so a receiver registered twice still gets each
        // event once.
        if (receiver != null && !RECEIVERS.contains(receiver)) {
            RECEIVERS.add(receiver);
        }
    }

    public static void unregister(Receiver receiver) {
        RECEIVERS.remove(receiver);
    }

    public void dispatch(RemoteControlEvents.Event event) {
        if (event == null) {
            return;
        }
        // Iteration runs over a snapshot, so a receiver can unregister during dispatch without
        // breaking the loop.
        for (Receiver receiver : RECEIVERS) {
            receiver.onRemoteEvent(event);
        }
    }
}
