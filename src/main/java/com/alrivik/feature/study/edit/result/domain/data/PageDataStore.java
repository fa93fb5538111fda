/*
 * Combines the futures of a set of page finishers into one future and keeps running progress
 * counts. Call put for each page first, then seal once: seal asks every finisher for its future,
 * counts each outcome under this object's monitor and posts a progress snapshot to the main
 * looper. The listener field is read when each posted update runs, so it can be set before or
 * after seal.
 */
package com.alrivik.feature.study.edit.result.domain.data;

import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import study.split.core.PageSizeListener;
import study.split.core.PaperFinisher;

/**
 * The finishers of the pages a strategy covers, by page id (PaperSession.exportData fills it and
 * seals it). Once sealed, its future completes when every page has finished, whether or not it
 * succeeded; the listener hears (done, succeeded, total) on the main thread after each page.
 */
public class PageDataStore {
    /**
     * A LinkedHashMap keeps insertion order, so the futures built in seal, and the entries of the
     * combined list, follow the order in which pages were put.
     */
    private final LinkedHashMap<String, PaperFinisher> pages = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until seal runs.
     */
    private ListenableFuture<List<FinishResult>> future;
    private volatile PageSizeListener listener;
    private int doneCount;
    private int successCount;
    private String statusMessage;

    public void put(String pageId, PaperFinisher finisher) {
        pages.put(pageId, finisher);
    }

    public void seal() {
        List<ListenableFuture<FinishResult>> states = new ArrayList<>();
        for (PaperFinisher finisher : pages.values()) {
            // Each finisher is asked for its future once, in page order.
            states.add(finisher.get());
        }
        for (ListenableFuture<FinishResult> state : states) {
            // With the direct executor each callback runs on the thread that completes that page's
            // future, or inside seal itself when the future is already done.
            Futures.addCallback(state, new FutureCallback<FinishResult>() {
                @Override
                public void onSuccess(FinishResult result) {
                    onPageDone(true, null);
                }

                @Override
                public void onFailure(Throwable t) {
                    onPageDone(false, t.getMessage());
                }
            }, MoreExecutors.directExecutor());
        }
        // A failed or cancelled page becomes a null entry rather than failing the whole list, so
        // the list has one entry per page.
        future = Futures.successfulAsList(states);
    }

    /**
     * Both counts change and are read in one synchronized block, so each update carries a matching
     * pair. Example: three pages, the first succeeds and the second fails, giving updates (1, 1,
     * 3) then (2, 1, 3).
     */
    private void onPageDone(boolean success, String message) {
        final int done;
        final int succeeded;
        synchronized (this) {
            done = ++doneCount;
            if (success) {
                successCount++;
            } else if (message != null) {
                statusMessage = message;
            }
            succeeded = successCount;
        }
        // The counts are copied into locals, so each posted update reports the state at this page
        // even if more pages finish before it runs; the total is read when it runs.
        mainHandler.post(() -> {
            PageSizeListener l = listener;
            if (l != null) {
                l.onPageSize(done, succeeded, getTotalCount());
            }
        });
    }

    public ListenableFuture<List<FinishResult>> getFuture() {
        return future;
    }

    public void setListener(PageSizeListener listener) {
        this.listener = listener;
    }

    public int getTotalCount() {
        return pages.size();
    }

    public synchronized int getDoneCount() {
        return doneCount;
    }

    public synchronized int getSuccessCount() {
        return successCount;
    }

    /** The message of the last page that failed, or null. */
    public synchronized String getStatusMessage() {
        return statusMessage;
    }
}
