/*
 * Turns a ValueCallback value, cast to String, into a parsed JSONObject for the ResultCallback,
 * with null as its second argument; an exception from parsing or from that call gives an empty
 * JSONObject instead.
 */
package widget.scan;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import widgetbase.ResultCallback;

public final class ParseResultCallback implements ValueCallback
{
    public final ResultCallback callback;

    public ParseResultCallback(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void onReceiveValue(Object o) {
        ResultCallback resultCallback = this.callback;
        String data = (String) o;
        try {
            resultCallback.onResult(JSON.parseObject(data), null);
        } catch (Exception e) {
            resultCallback.onResult(new JSONObject(), null);
        }
    }
}
