/*
 * Adapts the fetcher's ValueCallback answer to a ResultCallback by parsing the string as a JSON
 * object. The second argument passed on is always null.
 */
package app.widget.hotlist;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import widgetbase.ResultCallback;

/**
 * 热榜数据加载回调
 */
public final class HotListDataCallback implements ValueCallback {
    public final ResultCallback callback;

    public HotListDataCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object result) {
        ResultCallback resultCallback = this.callback;
        // The cast runs before the try, so only parsing errors are turned into an empty
        // JSONObject.
        String data = (String) result;
        try {
            JSONObject jsonObject = JSON.parseObject(data);
            resultCallback.onResult(jsonObject, null);
        } catch (Exception e) {
            resultCallback.onResult(new JSONObject(), null);
        }
    }
}
