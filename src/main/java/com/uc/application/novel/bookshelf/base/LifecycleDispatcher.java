/*
 * Holds AccountExitAction listeners in the order they were added and sends bookshelf events to
 * them. dispatchEvent calls every listener in turn. queryFirst asks only the first listener that
 * is a ResultProvider and returns its answer, even when that answer is null.
 */
package com.uc.application.novel.bookshelf.base;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架业务事件分发器，管理设置事件的监听，并提供产生的事件调用
 */
public class LifecycleDispatcher {

    private final List<AccountExitAction> listeners = new ArrayList<>();

    public void addListener(AccountExitAction listener) {
        // Null listeners are ignored; a listener added twice is kept twice and receives each event
        // twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void dispatchEvent(@NonNull BookShelfEvent e) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onEvent(e);
        }
    }

    public Object queryFirst(@NonNull BookShelfEvent e) {
        for (int i = 0; i < listeners.size(); i++) {
            final AccountExitAction action = listeners.get(i);
            if (action instanceof ResultProvider) {
                return ((ResultProvider) action).provide(e);
            }
        }
        return null;
    }
}
