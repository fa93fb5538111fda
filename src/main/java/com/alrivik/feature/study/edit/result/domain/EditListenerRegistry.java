/*
 * Fans each PageUpdateListener event out to the registered listeners, running each one on the
 * Executor it was added with, or inline on the calling thread when that executor is null. Every
 * event goes through notifyListeners, which copies the entries under the map's lock and calls them
 * after releasing it, handing them out in registration order. onDataChanged also keeps the state
 * it sends, so flush can send it again.
 */
package com.alrivik.feature.study.edit.result.domain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.data.PageUpdateResult;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.Executor;

import weakref.ValueConsumer;

/**
 * 统一分发事件给已注册的监听器。
 */
public class EditListenerRegistry implements PageUpdateListener {

    /**
     * Keyed by listener, so adding the same listener again replaces its executor but keeps its
     * first place in the order; every access synchronizes on this map.
     */
    @NonNull
    private final LinkedHashMap<PageUpdateListener, ListenerEntry> listeners = new LinkedHashMap<>();

    static class ListenerEntry {
        final PageUpdateListener listener;
        final Executor executor;

        public ListenerEntry(PageUpdateListener listener, Executor executor) {
            this.listener = listener;
            this.executor = executor;
        }
    }
    /**
     * Dispatch runs outside the lock, so a listener may add or remove listeners from inside a
     * callback. A listener removed after the copy still gets this event, and deliveries posted to
     * an executor may finish after inline ones.
     */
    private void notifyListeners(ValueConsumer<ListenerEntry> dispatcher) {
        ArrayList<ListenerEntry> targetList;
        synchronized (listeners) {
            targetList = new ArrayList<>(listeners.values());
        }
        for (ListenerEntry entry : targetList) {
            Executor executor = entry.executor;
            if (null != executor) {
                executor.execute(() -> dispatcher.accept(entry));
            } else {
                dispatcher.accept(entry);
            }
        }
    }

    /**
     * The state last dispatched, which flush sends again.
     */
    @Nullable
    private volatile PageUpdateResult lastState;

    @Override
    public void onDataChanged(PageUpdateResult data) {
        // Stored before dispatch, so a flush made from within a listener's callback resends this
        // same state.
        lastState = data;
        notifyListeners(new InfoStateConsumer(data));
    }

    /**
     * Tells the listeners again of the state last dispatched, so they read the page anew; nothing
     * is sent before a first state.
     */
    public void flush() {
        PageUpdateResult state = lastState;
        if (state != null) {
            notifyListeners(new InfoStateConsumer(state));
        }
    }

    public boolean hasListeners() {
        synchronized (listeners) {
            return !listeners.isEmpty();
        }
    }

    @Override
    public void onUpdateRequested(@NonNull EditUpdateRequest updateRequest, @NonNull EditRequestCallback.CallbackResult callback) {
        notifyListeners(new EditUpdateDispatcher(updateRequest, callback));
    }

    @Override
    public void onCancelled() {
        notifyListeners(new ReleaseConsumer());
    }

    public void addListener(PageUpdateListener listener, Executor executor) {
        synchronized (listeners) {
            listeners.put(listener, new ListenerEntry(listener, executor));
        }
    }

    public void removeListener(PageUpdateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * lastState is kept, so a flush after new listeners are added sends them the earlier state.
     */
    public void release() {
        synchronized (listeners) {
            listeners.clear();
        }
    }
}
