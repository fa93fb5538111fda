/*
 * Tracks whether the RMB channel is online and tells registered listeners on the UI thread when
 * that state flips. A listener on RmbManager, added once when the singleton is built, turns
 * channel states into online or offline notifications and skips repeats of the last state.
 * notifyListeners records the new state for isOnline, then calls each listener from a snapshot of
 * the concurrent set, so listeners may be added or removed while a notification runs.
 */
package com.alrivik.feature.compass.adapter;

import com.uc.base.net.rmbsdk.RmbListener;
import com.uc.base.net.rmbsdk.RmbManager;
import com.uc.compass.export.module.INetworkOnlineService;
import com.uc.util.base.thread.ThreadManager;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class NetworkOnlineServiceImpl implements INetworkOnlineService {
    /**
     * Null until the first channel state change has been delivered, so isOnline can return null.
     */
    private Boolean online;
    private Set<IOnlineChangedListener> listeners;

    private RmbListener rmbListener;

    /**
     * Stores the state before notifying, so a listener that calls isOnline sees the new value.
     * Null entries in the snapshot are skipped.
     */
    static void notifyListeners(NetworkOnlineServiceImpl service, boolean b) {
        service.online = b;
        Set<IOnlineChangedListener> listeners = service.listeners;
        if (listeners.size() > 0) {
            ArrayList<IOnlineChangedListener> list = new ArrayList<>(listeners);
            for (IOnlineChangedListener listener : list) {
                if (listener != null) {
                    listener.onChanged(b);
                }
            }
        }
    }

    public static NetworkOnlineServiceImpl getInstance() {
        return SingletonHolder.getInstance();
    }

    private static final class SingletonHolder {
        /**
         * Built on first access to the holder; building it also registers the channel listener.
         */
        private static final NetworkOnlineServiceImpl instance = new NetworkOnlineServiceImpl();

        static NetworkOnlineServiceImpl getInstance() {
            return instance;
        }
    }

    private NetworkOnlineServiceImpl() {

        this.listeners = Collections.newSetFromMap(new ConcurrentHashMap<>());


        RmbListener rmbListener = new RmbListener() {
            // Null before the first state arrives, so the first 0 or 1 always notifies.
            Boolean lastState;

            @Override
            public void onPingRtt(int rtt) {}

            @Override
            public void onChannelInfo(boolean isConnected, String ch) {}

            @Override
            public void onStat(String key, HashMap<String, String> map) {
            }

            // Notify only when the channel state actually changes
            @Override
            public void onChannelStateChange(int channelState) {
                // State 0 notifies offline and state 1 notifies online; any other state changes
                // nothing.
                if (channelState == ((short) 0)) {
                    if (lastState == null || lastState) {
                        lastState = false;
                        // Notification is posted to the UI thread rather than run where the state
                        // was reported.
                        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                            @Override
                            public void run() {
                                notifyListeners(NetworkOnlineServiceImpl.this, false);
                            }
                        });
                    }
                } else if (channelState == ((short) 1) &&
                        (lastState == null || !lastState)) {
                    lastState = true;
                    ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                        @Override
                        public void run() {
                            notifyListeners(NetworkOnlineServiceImpl.this, true);
                        }
                    });
                }
            }
        };
        RmbManager.getInstance().addListener(rmbListener);



    }

    public void addOnlineChangedListener(IOnlineChangedListener listener) {
        // Null listeners are ignored, and the set keeps each listener only once.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public String getName() {
        return "NetworkOnlineServiceImpl";
    }

    public Boolean isOnline() {
        return online;
    }

    public void removeOnlineChangedListener(IOnlineChangedListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
}
