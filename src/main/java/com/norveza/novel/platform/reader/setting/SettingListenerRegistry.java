/*
 * Keeps settings listeners as weak references in a copy-on-write list and pushes each
 * SettingsViewStatus change to every listener still reachable. Listeners the garbage collector has
 * cleared are skipped during iteration and are never pruned.
 */
package com.norveza.novel.platform.reader.setting;

import com.norveza.android.reader.settings.SettingsViewStatus;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 阅读器页面设置监听器注册表
 *
 * 负责管理设置监听器的注册、注销和通知
 * 支持弱引用以防止内存泄漏
 *
 */
public class SettingListenerRegistry {

    /**
     * 设置状态监听器列表
     * 使用弱引用避免内存泄漏
     */
    private final CopyOnWriteArrayList<WeakReference<SettingStatusListener>> listeners = new CopyOnWriteArrayList<>();

    /**
     * 添加一个设置监听器
     * @param listener 设置监听器
     */
    public void addListener(SettingStatusListener listener) {
        // Null listeners are ignored.
        if (listener == null) {
            return;
        }

        // 已经注册过则直接返回
        for (WeakReference<SettingStatusListener> ref : listeners) {
            // Matching is by identity (==), so two distinct but equal listeners are both
            // registered.
            if (ref != null && ref.get() != null && ref.get() == listener) {
                return;
            }
        }

        listeners.add(new WeakReference<>(listener));
    }

    /**
     * 移除指定的设置监听器
     * @param listener 设置监听器
     */
    public void removeListener(SettingStatusListener listener) {
        // The loop runs over a snapshot, so removing inside it is allowed. Only the first identity
        // match is removed, and a null argument matches nothing.
        for (WeakReference<SettingStatusListener> ref : listeners) {
            if (ref != null && ref.get() != null && ref.get() == listener) {
                ref.clear();
                listeners.remove(ref);
                break;
            }
        }
    }

    /**
     * 清空所有监听器
     */
    public void clearListeners() {
        // Each live reference is cleared before the list is emptied.
        for (WeakReference<SettingStatusListener> ref : listeners) {
            if (ref != null && ref.get() != null) {
                ref.clear();
            }
        }
        listeners.clear();
    }

    /**
     * 通知所有监听器设置状态发生变化
     * @param settingsViewStatus 设置视图状态
     */
    public void notifyListeners(SettingsViewStatus settingsViewStatus) {
        if (settingsViewStatus == null) {
            return;
        }

        // Iterating a snapshot means listeners added or removed during a callback do not affect
        // this round.
        for (WeakReference<SettingStatusListener> ref : listeners) {
            if (ref != null && ref.get() != null) {
                // get() is read again and null-checked because the referent can be collected
                // between the two calls.
                SettingStatusListener listener = ref.get();
                if (listener != null) {
                    listener.onStatusChanged(settingsViewStatus);
                }
            }
        }
    }
}
