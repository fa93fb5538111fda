/*
 * Adapts a ValueCallback to a ValueFunction for ApiResult values: invoke casts the argument,
 * forwards it and returns Unit.INSTANCE.
 */
package app.callback;

import android.webkit.ValueCallback;

import com.bririlin.novelsdk.kmp.net.ApiResult;

import kotlin.Unit;

import app.function.ValueFunction;

public final class NetCallback implements ValueFunction {
    public final ValueCallback callback;

    public NetCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override // app.function.ValueFunction
    public final Object invoke(Object obj) {
        ApiResult apiResult = (ApiResult) obj;
        ValueCallback valueCallback = this.callback;
        // Both branches pass the same value, so a null result still reaches the callback, as null.
        if (apiResult != null) {
            valueCallback.onReceiveValue(apiResult);
        } else {
            valueCallback.onReceiveValue(null);
        }
        return Unit.INSTANCE;
    }
}
