/*
 * Lets only one request per tag run at a time. enqueue runs a new request on the caller's thread
 * unless an equal one is already running, in which case the new one is parked. Whenever any
 * request finishes, every parked request is failed with -5 on TaskExecutor instead of being run.
 */
package com.uc.sdk.cms.model.net;

import com.uc.sdk.cms.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class RequestQueue {
    /**
     * runningRequests also serves as the lock for pendingRequests.
     */
    private final List<Request2> runningRequests = new ArrayList<Request2>();
    private final Queue<Request2> pendingRequests = new LinkedList<Request2>();

    /**
     * Drains the whole pending queue, not only the requests equal to the one that finished.
     */
    private void dispatchPending() {
        synchronized (runningRequests) {
            while (!pendingRequests.isEmpty()) {
                final Request2 request = pendingRequests.poll();
                if (request != null) {
                    TaskExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            request.notifyFail(-5, "submit skip, already have the same request running.");
                        }
                    });
                }
            }
        }
    }

    public void onRequestFailed(Request2 request) {
        if (request != null) {
            synchronized (runningRequests) {
                runningRequests.remove(request);
            }
        }
        dispatchPending();
    }

    public void onRequestSuccess(Request2 request) {
        if (request != null) {
            synchronized (runningRequests) {
                runningRequests.remove(request);
            }
        }
        dispatchPending();
    }

    public void enqueue(Request2 request) {
        if (request == null) {
            throw new RuntimeException("Request is null!");
        }
        synchronized (runningRequests) {
            if (runningRequests.contains(request)) {
                pendingRequests.offer(request);
                return;
            } else {
                runningRequests.add(request);
            }
        }
        // Runs outside the lock, so other threads can enqueue while this request executes.
        request.execute3();
    }

}
