/*
 * Runnable whose run delivers null to the wrapped ValueCallback. Constructing it with a null
 * callback makes run throw NullPointerException.
 */
package pelnedor;

import android.webkit.ValueCallback;

public final class NullResultRunnable implements Runnable {
    public final ValueCallback callback;

    public NullResultRunnable(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        this.callback.onReceiveValue(null);
    }
}
