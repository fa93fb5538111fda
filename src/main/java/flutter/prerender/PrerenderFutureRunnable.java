/*
 * Listener attached to a pending prerender future that fetchView matched. Once the future finishes
 * it reads the outcome and passes it to the callback as a matched PrerenderResult.
 */
package flutter.prerender;

import android.webkit.ValueCallback;

import com.google.common.util.concurrent.ListenableFuture;

import flutterview.BackupDeviceStore;

import logging.Logger2;

public final class PrerenderFutureRunnable implements Runnable {
    public final ListenableFuture future;
    public final ValueCallback callback;

    public PrerenderFutureRunnable(ListenableFuture future, ValueCallback valueCallback) {
        this.future = future;
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        ListenableFuture future = this.future;
        BackupDeviceStore iFlutterView;
        try {
            // Runs as a listener after completion, so get returns without waiting. A failure is
            // reported, and the callback still gets a PrerenderResult with fromMatch true and a
            // null view, never a null result.
            iFlutterView = (BackupDeviceStore) future.get();
        } catch (Exception e) {
            Logger2.reportError();
            iFlutterView = null;
        }
        PrerenderTypes.PrerenderResult result = new PrerenderTypes.PrerenderResult(true, iFlutterView);
        callback.onReceiveValue(result);
    }
}
