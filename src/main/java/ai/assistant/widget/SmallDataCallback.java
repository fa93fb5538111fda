/*
 * Adapts the fetcher's raw reply for a ResultCallback. The value is cast to String and parsed by
 * fastjson, and null is always passed as the second onResult argument.
 */
package ai.assistant.widget;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import widgetbase.ResultCallback;

public final class SmallDataCallback implements ValueCallback {
    public final ResultCallback resultCallback;

    public SmallDataCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        try {
            // A non-String value or malformed text ends in an empty object. An exception thrown by
            // onResult itself also leads to a second call, this time with an empty object.
            this.resultCallback.onResult(JSON.parseObject((String) obj), null);
        } catch (Exception unused) {
            // Unparseable content is reported as an empty object
            this.resultCallback.onResult(new JSONObject(), null);
        }
    }
}
