/*
 * Keeps one pending UiListener per action string, where the action is looked up from a request
 * code. setListener stores a listener and returns the one it replaced. takeListener hands a
 * listener out once and removes it, so each registration is consumed by a single take.
 */
package openapi.uilistener;

import callback.UiListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import request.RequestActions;

import sdklog.SdkLog;

public class UiListenerManager {
    private static UiListenerManager instance;
    private Map<String, UiListenerManager.ListenerEntry> listeners;

    public UiListenerManager() {
    }

    public static UiListenerManager getInstance() {
        if (instance == null) {
            UiListenerManager manager = new UiListenerManager();
            manager.listeners = Collections.synchronizedMap(new HashMap<>());
            if (manager.listeners == null) {
                manager.listeners = Collections.synchronizedMap(new HashMap<>());
            }

            instance = manager;
        }

        return instance;
    }

    public UiListener takeListener(String action) {
        if (action == null) {
            SdkLog.e("openSDK_LOG.UIListenerManager", "getListnerWithAction action is null!");
            return null;
        } else {
            UiListenerManager.ListenerEntry entry;
            // Locking the map makes the get and remove one step, so two callers can never take the
            // same entry.
            synchronized(this.listeners) {
                entry = this.listeners.get(action);
                this.listeners.remove(action);
            }

            return entry == null ? null : entry.listener;
        }
    }

    public Object setListener(int rquestCode, UiListener listener) {
        String action = RequestActions.getAction(rquestCode);
        // Request codes with no mapped action are logged and ignored, and null is returned.
        if (action == null) {
            SdkLog.e("openSDK_LOG.UIListenerManager", "setListener action is null! rquestCode=" + rquestCode);
            return null;
        } else {
            UiListenerManager.ListenerEntry entry;
            synchronized(this.listeners) {
                UiListenerManager.ListenerEntry data = new UiListenerManager.ListenerEntry();
                data.listener = listener;
                // A second listener for the same action replaces the first, and the replaced
                // listener is returned.
                entry = this.listeners.put(action, data);
            }

            return entry == null ? null : entry.listener;
        }
    }

    public class ListenerEntry {
        public UiListener listener;

        public ListenerEntry() {
        }
    }
}
