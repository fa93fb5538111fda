/*
 * Broadcasts PagesEventListener callbacks to registered listeners, each paired with an optional
 * Executor in a ListenerEntry. Every callback wraps its arguments in one of the page consumers,
 * and dispatchToListeners applies that consumer to a snapshot of the entries, in registration
 * order. A listener with an executor gets the event posted there, and one without is called on the
 * dispatching thread.
 */
package com.alrivik.feature.study.edit.result.domain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import weakref.ValueConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executor;

public class PagesEventDispatcher implements PagesEventListener {

    /**
     * Keyed by listener, so adding one again replaces its executor but keeps its first position in
     * the insertion-ordered iteration.
     */
    @NonNull
    private final LinkedHashMap<PagesEventListener, ListenerEntry> listeners = new LinkedHashMap<>();

    private void dispatchToListeners(ValueConsumer<ListenerEntry> consumer) {
        List<ListenerEntry> copyList;
        synchronized (listeners) {
            // Snapshot under the lock: listeners added or cleared during delivery do not affect
            // the event already being dispatched.
            copyList = new ArrayList<>(listeners.values());
        }
        // deliver on the listener's executor if it registered one, otherwise inline
        for (ListenerEntry listener : copyList) {
            if (listener.executor != null) {
                // Posting returns at once, so listeners with executors may run after this method
                // returns and in no fixed order relative to the others.
                listener.executor.execute(() -> consumer.accept(listener));
            } else {
                consumer.accept(listener);
            }
        }
    }

    @Override
    public void onPagesAdded(@Nullable PagesManageListener.Origin origin, @NonNull List<PaperPage> pages) {
        dispatchToListeners(new PagesAddedConsumer(origin, pages));
    }

    @Override
    public void onReset() {
        dispatchToListeners(new PagesResetConsumer());
    }

    @Override
    public void onPagesChanged(@Nullable PagesManageListener.Origin origin, @NonNull List<PaperPage> pages) {
        dispatchToListeners(new PagesChangedConsumer2(origin, pages));
    }

    @Override
    public void onPagesRemoved(@Nullable PagesManageListener.Origin origin, @NonNull List<PaperPage> pages) {
        dispatchToListeners(new PagesRemovedConsumer(origin, pages));
    }

    @Override
    public void onPageSwapped(@Nullable PagesManageListener.Origin origin, @NonNull PaperPage page1, @NonNull PaperPage page2) {
        dispatchToListeners(new PageSwapConsumer(origin, page1, page2));
    }

    /**
     * A null executor means inline delivery; equality of listeners follows their equals and
     * hashCode.
     */
    public void addListener(PagesEventListener listener, Executor executor) {
        synchronized (listeners) {
            listeners.put(listener, new ListenerEntry(listener, executor));
        }
    }

    /** Removes every listener; events dispatched afterwards reach none. */
    public void clearListeners() {
        // Events already snapshotted or queued on an executor still reach their listeners after
        // this call.
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * Pairs a listener with the executor it asked to be called on, or null for the dispatching
     * thread.
     */
    static class ListenerEntry {
        final PagesEventListener listener;
        final Executor executor;

        public ListenerEntry(PagesEventListener listener, Executor executor) {
            this.listener = listener;
            this.executor = executor;
        }
    }
}
