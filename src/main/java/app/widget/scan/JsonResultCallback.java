/*
 * Adapts a string-valued ValueCallback to a ResultCallback by parsing the received value as a JSON
 * object and handing it on with a null second argument.
 */
package app.widget.scan;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import widgetbase.ResultCallback;

public final class JsonResultCallback implements ValueCallback {
    public final ResultCallback callback;

    public JsonResultCallback(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        ResultCallback resultCallback = this.callback;
        String str = (String) obj;
        try {
            JSONObject jsonObject = JSON.parseObject(str);
            resultCallback.onResult(jsonObject, null);
        } catch (Exception unused) {
            // If parsing throws, an empty JSONObject is delivered instead of the error.
            resultCallback.onResult(new JSONObject(), null);
        }
    }
}
