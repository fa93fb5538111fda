/*
 * Bridges ValueCallback to ResultCallback: the received String is parsed with fastjson and passed
 * on as a JSONObject, with null as the second argument in both the success and the exception path.
 */
package appwidget;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import widgetbase.ResultCallback;

public final class JsonResultCallback implements ValueCallback {
    public final ResultCallback callback;

    public JsonResultCallback(ResultCallback resultCallback) {
        callback = resultCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String value = (String) obj;
        try {
            callback.onResult(JSON.parseObject(value), null);
        } catch (Exception e) {
            // Unparseable content is reported as an empty result
            callback.onResult(new JSONObject(), null);
        }
    }
}
