/*
 * Parses its value as JSON and forwards it to the wrapped callback only when the top-level token
 * is a string.
 */
package webview;

import android.util.JsonReader;
import android.util.JsonToken;
import android.webkit.ValueCallback;

import java.io.IOException;
import java.io.StringReader;

public final class JsonStringCallback implements ValueCallback {
    public final ValueCallback callback;

    public JsonStringCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        ValueCallback valueCallback = this.callback;
        try {
            JsonReader jsonReader = new JsonReader(new StringReader((String)obj));
            // Lenient mode allows a bare top-level string, so the input text "abc" with its quotes
            // is forwarded as abc.
            jsonReader.setLenient(true);
            // Null, numbers, objects and every other token are dropped, and IOExceptions are
            // swallowed, so in those cases the wrapped callback is not called.
            if ((jsonReader.peek() != JsonToken.NULL) && (jsonReader.peek() == JsonToken.STRING)) {
                String s = jsonReader.nextString();
                valueCallback.onReceiveValue(s);
            }
        } catch (IOException unused) {
        }
    }
}
