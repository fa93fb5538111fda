/*
 * One shared registry that passes a boolean state to every registered listener, in the order they
 * were added.
 */
package com.alrivik.ui.prodialog;

import java.util.concurrent.CopyOnWriteArrayList;

public class ObserverRegistry {
    /**
     * Copy-on-write list: notifying iterates a snapshot, so a listener can add or remove itself
     * during a callback without an exception; a listener added twice is called twice.
     */
    private final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<StateListener>();

    public static ObserverRegistry getInstance() {
        return SingletonHolder.getInstance();
    }

    // 添加监听器
    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    // 移除监听器
    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    // 通知所有监听器
    public void notifyListeners(boolean newState) {
        for (StateListener listener : listeners) {
            listener.onStateChanged(newState);
        }
    }

    // 状态监听器接口
    public interface StateListener {
        void onStateChanged(boolean newState);
    }

    // 静态内部类实现单例
    static class SingletonHolder {
        /**
         * The holder class is initialized on the first getInstance, which creates the instance
         * lazily and only once.
         */
        private static final ObserverRegistry INSTANCE = new ObserverRegistry();

        static ObserverRegistry getInstance() {
            return INSTANCE;
        }
    }
}
