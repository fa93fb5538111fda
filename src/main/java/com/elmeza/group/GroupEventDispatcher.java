/*
 * Keeps a package-wide list of event listeners and delivers named events with string payloads to
 * them on the main thread. A call from any other thread is reposted through
 * GroupThreadPoolManager2.post and re-enters notifyListeners, which then takes the main-thread
 * branch.
 */
package com.elmeza.group;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupEventDispatcher {

    static class EventDispatcherHolder {
        static final GroupEventDispatcher instance = new GroupEventDispatcher();
    }

    /**
     * A second holder that aliases the same single instance.
     */
    static class DispatcherHolder {
        static final GroupEventDispatcher INSTANCE = EventDispatcherHolder.instance;
    }

    public static GroupEventDispatcher getInstance() {
        return EventDispatcherHolder.instance;
    }

    /**
     * The copy-on-write list lets dispatch iterate a stable snapshot even if a listener adds or
     * removes itself during onEvent.
     */
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    public synchronized void addListener(EventListener listener) {
        // The contains check keeps each listener at most once, so a repeated add never doubles
        // delivery.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public synchronized void notifyListeners(String eventName, String eventData) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 主线程，直接分发事件
            for (EventListener listener : listeners) {
                listener.onEvent(eventName, eventData);
            }
        } else {
            // 切回主线程处理
            GroupThreadPoolManager2.post(0, () -> notifyListeners(eventName, eventData));
        }
    }
}
