/*
 * Listener for a view that fetchView created on demand. It passes the outcome to the callback with
 * fromMatch false.
 */
package flutter.prerender;

import android.util.Log;
import android.webkit.ValueCallback;

import com.google.common.util.concurrent.ListenableFuture;

import flutterview.BackupDeviceStore;

import java.util.Locale;

import logging.Logger2;

public final class PrerenderLogRunnable implements Runnable {
    public final ListenableFuture future;
    public final ValueCallback callback;
    public final String url;

    public PrerenderLogRunnable(ListenableFuture future, ValueCallback valueCallback, String url) {
        this.future = future;
        this.callback = valueCallback;
        this.url = url;
    }

    @Override
    public final void run() {
        ListenableFuture future = this.future;
        ValueCallback valueCallback = this.callback;
        try {
            BackupDeviceStore iFlutterView = (BackupDeviceStore) future.get();
            valueCallback.onReceiveValue(new PrerenderTypes.PrerenderResult(false, iFlutterView));
        } catch (Exception e) {
            Locale locale = Locale.CHINA;
            Log.e("SKFlutterProvider", "not exist match prerender flutter view and create error " + this.url);
            Logger2.reportError();
            valueCallback.onReceiveValue(null);
        }
    }
}
