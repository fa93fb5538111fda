/*
 * Bridges a WebView ValueCallback to LoginResultHandler.handleResult, passing the stored host, key
 * and value with the received result.
 */
package app.login.bridge;

import android.webkit.ValueCallback;

import app.function.Function2;

public final class BooleanValueCallback
    implements ValueCallback {

    public BooleanValueCallback(Function2 function2, String key, String value) {
        this.host = function2;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void onReceiveValue(Object result) {

        // The result must be a Boolean or null; any other type throws ClassCastException.
        LoginResultHandler.handleResult(host, key, value, (Boolean) result);
    }

    public final Function2 host;
    public final String key;
    public final String value;
}
