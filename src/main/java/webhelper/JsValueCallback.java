package webhelper;

import android.webkit.ValueCallback;

/**
 * The callback handed to evaluateJavascript: passes the script's result on to the given callback;
 * made without one, the result is dropped.
 */
public class JsValueCallback implements ValueCallback<String> {

    private final ValueCallback<String> callback;

    public JsValueCallback() {
        this(null);
    }

    public JsValueCallback(ValueCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(String value) {
        if (callback != null) {
            callback.onReceiveValue(value);
        }
    }
}
