/*
 * A single process-wide queue that publishes popup requests one at a time through a LiveData.
 * enqueue adds and sorts a request, then dispatches it at once if nothing is current. dispatchNext
 * removes the head request, records it as current and posts it. Whenever the LiveData goes back to
 * null, through removeByTag or PopViewHost's auto-dismiss, the forever-observer dispatches the
 * next request. The synchronized methods share queue and current.
 */
package com.alrivik.feature.pop;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import popcontent.PopEnvironment;

public class PopRequestQueue {
    private final List<PopRequest> queue = new CopyOnWriteArrayList<>();
    private final Comparator<PopRequest> comparator = new PriorityComparator();

    private MutableLiveData<PopRequest> requestLiveData = new MutableLiveData<>(null);

    // Last request handed to requestLiveData; null once cleared, even before the post is applied.
    private PopRequest current;

    PopRequestQueue(PopEnvironment popEnvironment) {
        // LiveData requires observeForever to be called on the main thread, hence the posted
        // registration.
        ThreadManager.runOnUiThread(() -> observeRequests(PopRequestQueue.this));
    }

    public static void observeRequests(PopRequestQueue r) {
        r.requestLiveData.observeForever(popRequest -> {
            // Only a null value, meaning the current popup has ended, advances the queue.
            if (popRequest == null) {
                r.dispatchNext();
            }
        });
    }

    static class QueueHolder {
        static PopRequestQueue instance = new PopRequestQueue(null);
    }

    public static PopRequestQueue getInstance() {
        return QueueHolder.instance;
    }

    /**
     * This runs on the enqueue caller's thread and also on the UI thread from the observer.
     */
    private synchronized void dispatchNext() {
        if (queue.isEmpty()) {
            current = null;
            return;
        }
        PopRequest next = queue.get(0);
        if (next == null) {
            dispatchNext();
            return;
        }
        queue.remove(next);
        current = next;
        // postValue is applied later on the main thread, and a newer post made before then
        // replaces it.
        requestLiveData.postValue(next);
    }

    public synchronized void removeByTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // Iterating backwards keeps the indices of entries not yet visited valid as entries are
        // removed.
        for (int i = queue.size() - 1; i >= 0; i--) {
            if (tag.equals(queue.get(i).tag)) {
                queue.remove(i);
            }
        }
        // When the request on show carries this tag, posting null makes hosts dismiss it and lets
        // the observer dispatch the next one.
        if (current != null && tag.equals(current.tag)) {
            current = null;
            requestLiveData.postValue(null);
        }
    }

    public MutableLiveData<PopRequest> getRequestLiveData() {
        return requestLiveData;
    }

    public synchronized void enqueue(PopRequest request) {
        queue.add(request);
        // The list is re-sorted after every add, using the order defined by PriorityComparator.
        Collections.sort(queue, comparator);
        // A request that arrives while another is showing waits, whatever its priority.
        if (current == null) {
            dispatchNext();
        }
    }
}
