/*
 * Adapts a ValueCallback that delivers a JSON string into a ResultCallback, passing the
 * fastjson-parsed object with a null second argument. A non-string value or a parse failure
 * delivers an empty JSONObject instead.
 */
package app.widget;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import widgetbase.ResultCallback;

public final class JsonResultCallback implements ValueCallback
{
    public final ResultCallback callback;
    
    public JsonResultCallback(final ResultCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public final void onReceiveValue(final Object o) {
        final ResultCallback callback = this.callback;
        final String s = (String)o;
        try {
            callback.onResult(JSON.parseObject(s), null);
        }
        catch (final Exception ex) {
            callback.onResult(new JSONObject(), null);
        }
    }
}
