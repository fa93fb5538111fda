package com.alrivik.feature.study.edit.pay;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * Runs when a source future is done and hands its outcome on to a completer: its value, its
 * failure, or its cancellation.
 */
public final class FutureListener implements Runnable {

    private final ListenableFuture future;
    private final CallbackToFutureAdapter.Completer completer;

    public FutureListener(ListenableFuture future, CallbackToFutureAdapter.Completer completer) {
        this.future = future;
        this.completer = completer;
    }

    @Override
    public void run() {
        try {
            completer.set(future.get());
        } catch (CancellationException e) {
            completer.setCancelled();
        } catch (ExecutionException e) {
            completer.setException(e.getCause() != null ? e.getCause() : e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            completer.setException(e);
        }
    }
}
