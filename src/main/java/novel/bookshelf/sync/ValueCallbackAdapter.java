/*
 * Passes a ResultCallback result, cast to Boolean, to an optional ValueCallback. With no callback
 * the result is dropped, and a non-Boolean result throws ClassCastException.
 */
package novel.bookshelf.sync;

import android.webkit.ValueCallback;

import shelfcallback.ResultCallback;

public final class ValueCallbackAdapter implements ResultCallback {
    public final ValueCallback callback;

    public ValueCallbackAdapter(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(Object obj) {
        Boolean result = (Boolean) obj;
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(result);
        }
    }
}
