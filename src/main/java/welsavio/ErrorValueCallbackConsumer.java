/*
 * Error handler that reports any failure to the wrapped callback as a null value. The throwable
 * itself is not forwarded.
 */
package welsavio;

import android.webkit.ValueCallback;

import functional.Consumer2;

public final class ErrorValueCallbackConsumer implements Consumer2 {
    public final ValueCallback callback;

    public ErrorValueCallbackConsumer(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void accept(Object obj) {
        ValueCallback valueCallback = this.callback;
        Throwable th = (Throwable)obj;
        valueCallback.onReceiveValue(null);
    }
}
