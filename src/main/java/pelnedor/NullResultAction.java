/*
 * Runnable that passes null to the ValueCallback given at construction each time it runs. A null
 * callback throws NullPointerException.
 */
package pelnedor;

import android.webkit.ValueCallback;

public final class NullResultAction implements Runnable {
    public final ValueCallback callback;

    public NullResultAction(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        this.callback.onReceiveValue(null);
    }
}
