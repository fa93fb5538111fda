/*
 * Builds the same reply as SeriesReplySender: the list becomes fastjson text and then an org.json
 * array stored as series, sent with OK if a callback exists. Failures, checked ones included, are
 * rethrown unchanged through sneakyThrow instead of being reported to the callback.
 */
package solvirex.jsapi;

import com.alibaba.fastjson.JSON;
import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import java.util.List;

import lombok.Lombok;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SeriesReplySenderAlt implements Runnable {
    public final List series;
    public final JsApiCallback callback;

    public SeriesReplySenderAlt(List series, JsApiCallback callback) {
        this.series = series;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {

            JSONObject json = new JSONObject();

            json.put("series", new JSONArray(JSON.toJSONString(series)));

            if (callback != null) {
                callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, json));
            }
        } catch (Throwable e) {
            throw Lombok.sneakyThrow(e);
        }
    }
}
