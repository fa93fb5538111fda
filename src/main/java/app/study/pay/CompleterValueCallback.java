/*
 * Bridges a ValueCallback to a CallbackToFutureAdapter future: the received value is cast to
 * FreeCostResult and set on the completer, which completes the future.
 */
package app.study.pay;

import android.webkit.ValueCallback;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.main.paint.widget.FreeCostResult;

public final class CompleterValueCallback implements ValueCallback {

    public final CallbackToFutureAdapter.Completer completer;

    public CompleterValueCallback(CallbackToFutureAdapter.Completer completer) {
        this.completer = completer;
    }

    @Override
    public final void onReceiveValue(Object o) {
        // A value that is not a FreeCostResult throws ClassCastException here instead of
        // completing the future.
        completer.set((FreeCostResult) o);
    }
}
