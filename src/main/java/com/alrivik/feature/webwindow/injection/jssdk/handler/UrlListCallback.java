/*
 * Collects resolved (UrlKey, url) pairs into a map and answers JS with the urls ordered by the
 * requested key list. The list is encoded by fastjson into a JSON array string under "urls".
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.uc.base.jssdk.JSApiResult;

import functions.Consumer2;
import jsapi.JsApiCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class UrlListCallback implements Consumer2 {
    public final List keys;
    public final JsApiCallback callback;

    public UrlListCallback(List keys, JsApiCallback callback) {
        this.keys = keys;
        this.callback = callback;
    }

    @Override
    public final void accept(Object obj) throws JSONException {
        List list = (List) obj;
        HashMap urlByKey = new HashMap();
        // A duplicate key keeps the last url seen for it.
        for (Pair pair : (List<Pair>) list) {
            urlByKey.put((UrlResolver.UrlKey) pair.first, (String) pair.second);
        }
        // Keep the urls in the order of the requested keys
        ArrayList urls = new ArrayList();
        // A requested key with no resolved pair yields null at its position. For example, keys [A,
        // B] with only A resolved gives [urlA, null].
        for (UrlResolver.UrlKey urlKey : (List<UrlResolver.UrlKey>) this.keys) {
            urls.add((String) urlByKey.get(urlKey));
        }
        String urlsJson = JSON.toJSONString(urls);
        JSONObject result = new JSONObject();
        // putOpt stores the array as a string value, not as a nested JSON array.
        result.putOpt("urls", urlsJson);
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
    }
}
