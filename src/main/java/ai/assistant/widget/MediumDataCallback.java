/*
 * Adapts the fetcher's raw reply for a ResultCallback. The value is cast to String and parsed with
 * fastjson into a JSONObject, and the second onResult argument is always null.
 */
package ai.assistant.widget;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import widgetbase.ResultCallback;

public final class MediumDataCallback implements ValueCallback {
    public final ResultCallback resultCallback;

    public MediumDataCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        ResultCallback resultCallback = this.resultCallback;
        try {
            // A non-String value throws ClassCastException, which is caught like a parse error. If
            // onResult itself throws, the catch calls it a second time, now with an empty object.
            resultCallback.onResult(JSON.parseObject((String) obj), null);
        } catch (Exception unused) {
            // Unparseable content is reported as an empty object
            resultCallback.onResult(new JSONObject(), null);
        }
    }
}
