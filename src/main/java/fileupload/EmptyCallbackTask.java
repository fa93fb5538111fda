/*
 * Delivers an empty JSONObject to a web ValueCallback; queryStatusAsync posts it to the main
 * thread when no USB device is connected.
 */
package fileupload;

import android.webkit.ValueCallback;

import org.json.JSONObject;

public final class EmptyCallbackTask implements Runnable {
    public final ValueCallback callback;

    public EmptyCallbackTask(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    public final void run() {
        JSONObject obj = new JSONObject();
        this.callback.onReceiveValue(obj);
    }
}
