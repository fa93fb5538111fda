/*
 * Each run hands null to the stored ValueCallback. The callback must not be null, or run throws
 * NullPointerException.
 */
package pelnedor;

import android.webkit.ValueCallback;

public final class NullResultJob implements Runnable {
    public final ValueCallback callback;

    public NullResultJob(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        this.callback.onReceiveValue(null);
    }
}
