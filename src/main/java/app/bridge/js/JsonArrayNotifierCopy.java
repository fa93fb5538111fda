/*
 * Runnable that reports success to an ActionCallback, with the array serialized by
 * JSONArray.toString() as the payload. Both fields must be non-null by the time run is called.
 */
package app.bridge.js;

import org.json.JSONArray;

import bookshelf.ActionCallback;

public final class JsonArrayNotifierCopy implements Runnable {
    public final ActionCallback callback;
    public final JSONArray array;

    public JsonArrayNotifierCopy(ActionCallback callback, JSONArray array) {
        this.callback = callback;
        this.array = array;
    }

    @Override
    public final void run() {
        final ActionCallback callback = this.callback;
        final String arrayString = this.array.toString();
        callback.onResult(true, arrayString);
    }
}
