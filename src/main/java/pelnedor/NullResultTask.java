/*
 * When run, calls the stored ValueCallback with null. A null callback causes NullPointerException
 * at run time.
 */
package pelnedor;

import android.webkit.ValueCallback;

public final class NullResultTask implements Runnable {
    public final ValueCallback callback;

    public NullResultTask(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        this.callback.onReceiveValue(null);
    }
}
