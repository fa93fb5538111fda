/*
 * Adapts a ValueCallback to a ResultCallback by parsing the received value, which is cast to a
 * String, as a JSON object.
 */
package widget;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import widgetbase.ResultCallback;

public final class WidgetDataCallback implements ValueCallback {
    public final ResultCallback callback;

    public WidgetDataCallback(ResultCallback resultCallback) {
        callback = resultCallback;
    }

    @Override
    final public void onReceiveValue(Object o) {
        final ResultCallback callback = this.callback;
        String json = (String) o;
        try {
            // Any exception while parsing or delivering falls back to an empty JSONObject. The
            // second argument is null in both cases.
            callback.onResult(JSON.parseObject(json), null);
        } catch (Exception e) {
            callback.onResult(new JSONObject(), null);
        }
    }
}
