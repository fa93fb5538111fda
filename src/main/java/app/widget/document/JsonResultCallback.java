/*
 * Adapts the fetcher's ValueCallback to ResultCallback by parsing the received string as JSON.
 * Unparsable text yields an empty JSONObject, and the second argument passed on is always null.
 */
package app.widget.document;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import widgetbase.ResultCallback;

public final class JsonResultCallback implements ValueCallback {
    public final ResultCallback callback;

    public JsonResultCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object o) {
        ResultCallback callback = this.callback;
        // A non-String value fails this cast before the try is reached.
        String json = (String) o;
        try {
            callback.onResult(JSON.parseObject(json), null);
        } catch (Exception e) {
            callback.onResult(new JSONObject(), null);
        }
    }
}
